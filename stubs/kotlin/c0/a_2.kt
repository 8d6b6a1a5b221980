/*
 * Adapter for the minified lifecycle-compose holder c0.a_2: f(flow) = StateFlow.collectAsState(),
 * G(modelClass, owner, extras) = viewModel(modelClass, owner, extras = extras).
 */
package c0

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.StateFlow

/**
 * Runs a composable lambda through its compiled (Composer, Int) form on the caller's composer,
 * always passing 0 as the changed flags.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> read(composer: Composer, block: @Composable () -> T): T = (block as (Composer, Int) -> T)(composer, 0)

object a_2 {
    @JvmStatic
    fun <T> f(flow: StateFlow<T>, composer: Composer): State<T> = read(composer) { flow.collectAsState() }

    @JvmStatic
    fun <VM : ViewModel> G(modelClass: KClass<VM>, owner: ViewModelStoreOwner, extras: CreationExtras, composer: Composer): VM =
        read(composer) { viewModel(modelClass, owner, extras = extras) }
}
