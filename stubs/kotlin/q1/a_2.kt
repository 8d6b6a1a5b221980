/* Adapter for the minified lifecycle-viewmodel-compose holder q1.a_2: a(composer) = LocalViewModelStoreOwner.current. */
package q1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner

object a_2 {
    @JvmStatic
    fun a(composer: Composer): ViewModelStoreOwner? {
        val read: @Composable () -> ViewModelStoreOwner? = { LocalViewModelStoreOwner.current }
        @Suppress("UNCHECKED_CAST")
        return (read as (Composer, Int) -> ViewModelStoreOwner?)(composer, 0)
    }
}
