/*
 * Adapter for minified androidx.lifecycle names (MainActivity, AppHelpers, ActionHandler,
 * LazyInitializer):
 *   LifecycleOwner.c() = lifecycle      Lifecycle.a = addObserver
 *   N_2.c/g = findViewTreeLifecycleOwner / setViewTreeLifecycleOwner on a view,
 *   N_2.d   = findViewTreeViewModelStoreOwner.
 */
package androidx.lifecycle

import android.view.View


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
