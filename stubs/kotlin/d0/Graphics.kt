/*
 * Adapter for minified ui-graphics names (package d0), with colors packed as Long (Color.value):
 * E.d(argb) = Color(argb), E.a = RectangleShape, q_2.b(alpha, color) = color.copy(alpha = alpha);
 * x_2.a(message) = the library's
 * IllegalArgumentException for a bad argument.
 */
package d0

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape

object E {
    @JvmField
    val a: Shape = RectangleShape

    /** Color(argb) packed as Long. */
    @JvmStatic
    fun d(argb: Long): Long = Color(argb).value.toLong()
}

object q_2 {
    /** color.copy(alpha = alpha), packed as Long. */
    @JvmStatic
    fun b(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}




object x_2 {
    @JvmStatic
    fun a(message: String): Nothing = throw IllegalArgumentException(message)
}
