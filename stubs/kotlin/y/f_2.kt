/* Adapter for the minified foundation-shape name y.f_2: f_2.a(radius) = RoundedCornerShape(radius.dp). */
package y

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

object f_2 {
    @JvmStatic
    fun a(radius: Float): RoundedCornerShape = RoundedCornerShape(radius.dp)
}
