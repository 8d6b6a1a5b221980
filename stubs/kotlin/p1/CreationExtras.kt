/* Adapter for minified lifecycle-viewmodel names (package p1): b_2 = CreationExtras, a_2.b = CreationExtras.Empty. */
package p1

import androidx.lifecycle.viewmodel.CreationExtras

typealias b_2 = CreationExtras

object a_2 {
    @JvmField
    val b: CreationExtras = CreationExtras.Empty
}
