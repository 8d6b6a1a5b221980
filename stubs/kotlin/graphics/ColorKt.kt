/* Adapter for the made-up package `graphics`: ColorKt.b = Color.Black (the fill of material icons). */
package graphics

import androidx.compose.ui.graphics.Color

object ColorKt {
    val b: Color = Color.Black
}
