/*
 * Adapter for minified foundation-layout modifier names kept under their real package: b_2 = the padding
 * modifiers (g = padding(all), h = padding(horizontal, vertical)), c_2 = the size
 * modifiers (a = fillMaxWidth(), b = fillMaxSize(), a(m, w, h) = defaultMinSize, d = height, m = width).
 * Sizes come in as dp numbers.
 */
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private fun Float.orUnspecified(): Dp = if (isNaN()) Dp.Unspecified else dp

object b_2 {
    @JvmStatic
    fun g(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)

    @JvmStatic
    fun g(modifier: Modifier, all: Int): Modifier = modifier.padding(all.dp)

    @JvmStatic
    fun h(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = modifier.padding(horizontal.dp, vertical.dp)
}

object c_2 {
    @JvmField
    val a: Modifier = Modifier.fillMaxWidth()

    @JvmField
    val b: Modifier = Modifier.fillMaxSize()

    /** defaultMinSize(minWidth, minHeight); NaN = unspecified. */
    @JvmStatic
    fun a(modifier: Modifier, minWidth: Float, minHeight: Float): Modifier =
        modifier.defaultMinSize(minWidth.orUnspecified(), minHeight.orUnspecified())

    @JvmStatic
    fun d(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)

    @JvmStatic
    fun d(modifier: Modifier, height: Int): Modifier = modifier.height(height.dp)

    @JvmStatic
    fun m(width: Float): Modifier = Modifier.width(width.dp)
}
