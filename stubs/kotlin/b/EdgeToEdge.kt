/*
 * Adapter for minified androidx.activity names (package b), as MainActivity, AppHelpers and
 * ComposableContentAction use them. Each name hands on to the public activity API:
 *   ComponentActivity.t = the lazy defaultViewModelProviderFactory
 *   b.n_2.a / .b     = EdgeToEdge's default light / dark navigation-bar scrims
 *   b.D_2.c          = SystemBarStyle.auto's default detectDarkMode (night mode from the Configuration)
 *   b.E(l, d, dark)  = SystemBarStyle.auto(l, d, dark)
 *   b.o_2/p_2/q_2/r_2 = the EdgeToEdge controllers chosen by SDK level (base, API 28, 29, 30):
 *                      b(...) = setUp, which goes through ComponentActivity.enableEdgeToEdge;
 *                      a(window) = adjustLayoutInDisplayCutoutMode on the window's attributes.
 */
package b

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras



/** The activity's default ViewModelProvider.Factory (the library keeps it behind a lazy). */
val ComponentActivity.t: Lazy<ViewModelProvider.Factory>
    get() = lazyOf(defaultViewModelProviderFactory)


object n_2 {
    // The library keeps both defaults internal to EdgeToEdge.kt; these are the same values (the
    // platform's own scrims, as the library documents them).

    /** The light scrim enableEdgeToEdge gives the navigation bar by default. */
    @JvmField
    val a: Int = Color.argb(0xe6, 0xff, 0xff, 0xff)

    /** The dark scrim enableEdgeToEdge gives the navigation bar by default. */
    @JvmField
    val b: Int = Color.argb(0x80, 0x1b, 0x1b, 0x1b)
}

object D_2 {
    /** Dark when the configuration's night-mode bits say UI_MODE_NIGHT_YES. */
    @JvmField
    val c: (Resources) -> Boolean = { resources ->
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}

fun E(lightScrim: Int, darkScrim: Int, detectDarkMode: (Resources) -> Boolean): SystemBarStyle =
    SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode)

/** The base controller (below API 28): no display-cutout change. */
open class o_2 {
    /**
     * Lays the window out edge to edge with the given bar styles. The work is done by the public
     * enableEdgeToEdge of the activity that owns the window, which picks the same per-SDK
     * controller and works out the dark flags with the styles' own detectors.
     */
    open fun b(
        statusBarStyle: SystemBarStyle,
        navigationBarStyle: SystemBarStyle,
        window: Window,
        view: View,
        statusBarIsDark: Boolean,
        navigationBarIsDark: Boolean,
    ) {
        (window.context as ComponentActivity).enableEdgeToEdge(statusBarStyle, navigationBarStyle)
    }

    open fun a(window: Window) {
    }
}

/** API 28: content may extend into the short-edge display cutout. */
open class p_2 : o_2() {
    override fun a(window: Window) {
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
    }
}

/** API 29: same cutout mode as API 28. */
open class q_2 : p_2()

/** API 30 and up: content may extend into every display cutout. */
open class r_2 : q_2() {
    override fun a(window: Window) {
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
    }
}
