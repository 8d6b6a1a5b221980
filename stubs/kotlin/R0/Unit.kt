/*
 * Adapter for minified ui-unit names (package R0): a_2.g / a_2.h = the max
 * height / max width of packed Constraints.
 */
package R0

import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density



object a_2 {
    @JvmStatic
    fun g(constraints: Long): Int = Constraints(constraints).maxHeight

    @JvmStatic
    fun h(constraints: Long): Int = Constraints(constraints).maxWidth
}
