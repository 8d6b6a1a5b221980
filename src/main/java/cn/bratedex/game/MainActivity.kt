/*
 * Hosts the game screen. onCreate gets GameViewModel from a provider built from viewModelStore,
 * t.value and defaultViewModelCreationExtras. It styles the window through a controller chosen by SDK level, then installs a ComposeView view
 * whose content comes from ComposableContentAction. The lifecycle callbacks then copy visibility
 * into the view model: onStart raises active and inner.ready and runs any deferred
 * initializeModel, and onStop lowers them. onTrimMemory at high levels trims caches and launches
 * UnloadModelAction on the inner scope.
 */
package cn.bratedex.game

import app.ui.ComposableContentAction
import app.ui.GameViewModel
import app.ui.SceneWebController
import app.ui.UnloadModelAction
import app.ui.WebBridge
import b.D_2
import b.E
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import b.n_2
import b.o_2
import b.p_2
import b.q_2
import b.r_2
import b.*
import app.util.e_2
import app.util.f_2
import X.*
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.N_2
import v0.setContent

class MainActivity : ComponentActivity() {
    @JvmField
    var viewModel: GameViewModel? = null
    @JvmField
    var loader: SceneWebController? = null
    /** The map page's bridge, set by WebViewFactory when it builds the map view. */
    @JvmField
    var currentBridge: WebBridge? = null

    override fun onCreate(instance: Bundle?) {
        super.onCreate(instance)
        val provider = ViewModelProvider(viewModelStore, t.value as ViewModelProvider.Factory, defaultViewModelCreationExtras)
        val modelClass = GameViewModel::class
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key is androidx's default-key prefix plus the qualified name, so every default
        // lookup of GameViewModel in this owner returns this same instance.
        val vm: GameViewModel = provider.h(
            modelClass,
            "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
        ) as GameViewModel
        this.viewModel = vm
        val barColor = n_2.a
        val i = D_2.c
        // Status bar and navigation bar styles
        val E2 = E(0, 0, i)
        val E3 = E(n_2.a, n_2.b, i)
        val rootView = window.decorView
        val rs = rootView.resources
        val isDark = i.invoke(rs) as Boolean
        val ds = rootView.resources
        val isDarkCheck = i.invoke(ds) as Boolean
        val sdk = Build.VERSION.SDK_INT
        // The newest match wins: SDK 30 and up gets r_2, 29 gets q_2, 28 gets p_2, and anything
        // older gets the base o_2, so an SDK 29 device uses q_2.
        val controller: o_2 = if (sdk >= 30) {
            r_2()
        } else {
            if (sdk >= 29) {
                q_2()
            } else {
                if (sdk >= 28) {
                    p_2()
                } else {
                    o_2()
                }
            }
        }
        controller.b(E2, E3, window, rootView, isDark, isDarkCheck)
        controller.a(window)
        val route = ComposableContentAction(3, this)
        val startDestination = S.q_2(861540884, route, true)
        val lp = f_2.a
        val content = window.decorView.findViewById<ViewGroup>(android.R.id.content)
        val root = content!!.getChildAt(0)
        // If the content's first child is already a ComposeView, only its content is replaced and the
        // method returns, which skips the owner registration and setContentView below.
        if (root is ComposeView) {
            root.setParentCompositionContext(null)
            root.setContent(startDestination)
            return
        }
        val compose = ComposeView(this)
        compose.setParentCompositionContext(null)
        compose.setContent(startDestination)
        // Register this activity as the owner of the decor view tree where none is set
        val decor = window.decorView
        if (N_2.c(decor) == null) N_2.g(decor, this)
        if (N_2.d(decor) == null) decor.setTag(2131034199, this)
        if (e_2.i(decor) == null) e_2.s(decor, this)
        setContentView(compose, f_2.a)
    }

    override fun onStart() {
        super.onStart()
        val vm = viewModel
        if (vm != null) {
            vm.active = true
            vm.inner.ready = true
            val inner = vm.inner
            inner.ready = true
            // The flag is cleared before initializeModel is called, so one request triggers
            // exactly one initialization.
            if (inner.pendingReload) {
                inner.pendingReload = false
                inner.initializeModel()
            }
        }
    }

    override fun onStop() {
        val vm = viewModel
        if (vm != null) {
            vm.active = false
            vm.inner.ready = false
        }
        super.onStop()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Levels below 10 do nothing; at 10 or above, caches are trimmed and pending work is
        // cancelled before the unload is launched on the inner scope.
        if (level >= 10) {
            val vm = viewModel
            if (vm != null) vm.trimCaches()
            val vm2 = viewModel
            if (vm2 != null) {
                val r = vm2.inner
                if (r != null) {
                    r.cancelPending()
                    val unloadModel = UnloadModelAction(r)
                    B1.E.h(r.scope, null, unloadModel, 3)
                }
            }
        }
    }
}
