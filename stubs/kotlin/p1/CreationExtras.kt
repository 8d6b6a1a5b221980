/* Adapter for minified lifecycle-viewmodel names (package p1): a_2.b = CreationExtras.Empty. */
package p1

import androidx.lifecycle.viewmodel.CreationExtras


object a_2 {
    @JvmField
    val b: CreationExtras = CreationExtras.Empty
}
