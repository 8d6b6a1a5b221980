/* Adapter for the minified ui-layout name a_2 kept under its real package: a_2.c(modifier, id) = Modifier.layoutId. */
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier

object a_2 {
    @JvmStatic
    fun c(modifier: Modifier, layoutId: Any): Modifier = modifier.layoutId(layoutId)
}
