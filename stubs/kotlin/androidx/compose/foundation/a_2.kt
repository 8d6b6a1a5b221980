/* Adapter for the minified foundation name a_2 kept under its real package: a_2.a = Modifier.background(color, shape). */
package androidx.compose.foundation

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

object a_2 {
    /** background(color, shape); the color comes packed (Color.value as Long). */
    @JvmStatic
    fun a(modifier: Modifier, color: Long, shape: Shape): Modifier = modifier.background(Color(color.toULong()), shape)
}
