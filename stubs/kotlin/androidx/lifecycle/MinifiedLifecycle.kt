/*
 * Adapter for minified androidx.lifecycle names (MainActivity, AppHelpers, ActionHandler,
 * LazyInitializer):
 *   W_2 = ViewModelProvider.Factory      Y_2 = ViewModelProvider      Z_2 = ViewModelStoreOwner
 *   k_2 = HasDefaultViewModelProviderFactory   u_2 = LifecycleOwner (c() = lifecycle)
 *   U_2 = ViewModel      p_2 = Lifecycle.State      w_2 = Lifecycle (a = addObserver)
 *   N_2.c/g = findViewTreeLifecycleOwner / setViewTreeLifecycleOwner on a view,
 *   N_2.d   = findViewTreeViewModelStoreOwner.
 */
package androidx.lifecycle

import android.view.View

typealias W_2 = ViewModelProvider.Factory
typealias Y_2 = ViewModelProvider
typealias Z_2 = ViewModelStoreOwner
typealias k_2 = HasDefaultViewModelProviderFactory
typealias u_2 = LifecycleOwner
typealias U_2 = ViewModel
typealias p_2 = Lifecycle.State
typealias w_2 = Lifecycle

/** LifecycleOwner.getLifecycle(). */
fun LifecycleOwner.c(): Lifecycle = lifecycle

/** Lifecycle.addObserver. */
fun Lifecycle.a(observer: LifecycleObserver) = addObserver(observer)

object N_2 {
    @JvmStatic
    fun c(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner()

    @JvmStatic
    fun g(view: View, owner: LifecycleOwner?) = view.setViewTreeLifecycleOwner(owner)

    @JvmStatic
    fun d(view: View): ViewModelStoreOwner? = view.findViewTreeViewModelStoreOwner()
}
