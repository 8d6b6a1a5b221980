/*
 * Adapter for the minified ui name m0.c_2, a merged holder of static helpers: F = Modifier.clip(shape),
 * W = lerp(start, stop, fraction) for floats, x(state, value) = MutableIntState.intValue = value.
 */
package m0

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape

object c_2 {
    @JvmStatic
    fun F(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)

    @JvmStatic
    fun W(start: Float, stop: Float, fraction: Float): Float = androidx.compose.ui.util.lerp(start, stop, fraction)

    @JvmStatic
    fun x(state: MutableIntState, value: Int) {
        state.intValue = value
    }
}
