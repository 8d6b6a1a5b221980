/*
 * Adapter for two minified names that MainActivity imports from app.util (they are library names,
 * not project code):
 *   e_2.i / e_2.s = findViewTreeSavedStateRegistryOwner / setViewTreeSavedStateRegistryOwner
 *                   (androidx.savedstate)
 *   f_2.a         = the LayoutParams activity-compose's setContent gives a new ComposeView
 *                   (WRAP_CONTENT both ways; the library keeps that value private)
 */
package app.util

import android.view.View
import android.view.ViewGroup
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

object e_2 {
    @JvmStatic
    fun i(view: View): SavedStateRegistryOwner? = view.findViewTreeSavedStateRegistryOwner()

    @JvmStatic
    fun s(view: View, owner: SavedStateRegistryOwner?) = view.setViewTreeSavedStateRegistryOwner(owner)
}

object f_2 {
    @JvmField
    val a = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}
