/*
 * Adapter for the minified lifecycle-viewmodel-compose holder q1.a_2: a(composer) = LocalViewModelStoreOwner.current;
 * the field a = the CompositionLocal that LocalViewModelStoreOwner keeps private (its default factory in
 * DefaultValueFactory reads it and drops it), here a local of the same type and default (none).
 */
package q1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

object a_2 {
    @JvmField
    val a: ProvidableCompositionLocal<ViewModelStoreOwner?> = compositionLocalOf { null }

    @JvmStatic
    fun a(composer: Composer): ViewModelStoreOwner? {
        val read: @Composable () -> ViewModelStoreOwner? = { LocalViewModelStoreOwner.current }
        @Suppress("UNCHECKED_CAST")
        return (read as (Composer, Int) -> ViewModelStoreOwner?)(composer, 0)
    }
}
