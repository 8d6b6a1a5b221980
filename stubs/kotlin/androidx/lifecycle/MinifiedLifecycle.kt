/*
 * Adapter for minified androidx.lifecycle names (MainActivity, AppHelpers, ActionHandler,
 * LazyInitializer):
 *   N_2.c/g = findViewTreeLifecycleOwner / setViewTreeLifecycleOwner on a view,
 *   N_2.d   = findViewTreeViewModelStoreOwner.
 */
package androidx.lifecycle

import android.view.View




object N_2 {
    @JvmStatic
    fun c(view: View): LifecycleOwner? = view.findViewTreeLifecycleOwner()

    @JvmStatic
    fun g(view: View, owner: LifecycleOwner?) = view.setViewTreeLifecycleOwner(owner)

    @JvmStatic
    fun d(view: View): ViewModelStoreOwner? = view.findViewTreeViewModelStoreOwner()
}
