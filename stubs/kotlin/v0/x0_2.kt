/* Adapter for the minified ui-platform holder v0.x0_2: h = LocalDensity. */
package v0

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

object x0_2 {
    @JvmField
    val h: ProvidableCompositionLocal<Density> = LocalDensity
}
