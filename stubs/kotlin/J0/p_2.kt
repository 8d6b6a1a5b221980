/* Adapter for the minified FontWeight companion J0.p_2: c = FontWeight.Bold. */
package J0

import androidx.compose.ui.text.font.FontWeight

object p_2 {
    @JvmField
    val c: FontWeight = FontWeight.Bold
}
