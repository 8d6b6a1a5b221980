/* Adapter for the made-up package `modifier`: ModifierCompanion.instance = the Modifier companion (empty modifier). */
package modifier

import androidx.compose.ui.Modifier

object ModifierCompanion {
    @JvmField
    val instance: Modifier = Modifier
}
