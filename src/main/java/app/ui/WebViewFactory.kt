/*
 * Builds the map WebView when invoked with a Context. It creates the view, wires a WebBridge to
 * three callbacks built over the shared state holders, restricts the view's settings, turns on
 * dark rendering where the platform and WebView allow it, and registers the bridge for page
 * messages. Requests under /assets/ go through an AssetLoader that is handed to MapWebViewClient.
 * Before the view is returned, the new bridge is published to activeBridgeState, bridgeState and
 * the host activity. Each call makes a new view and bridge and replaces those references.
 */
package app.ui

import android.content.Context
import android.os.Build
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import app.util.ChronicleCache
import boundary.InvocationProxy
import cn.bratedex.game.MainActivity
import compat.ForceDarkCompat
import androidx.compose.runtime.MutableState
import feature.FeatureCheck
import kotlin.jvm.internal.Ref
import loader.AssetLoader
import webkitimpl.WebViewProvider as WebViewProviderBoundaryInterface
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler as AssetPathHandler
import webkit.PathMatcher
import webkit.SettingsAdapters
import webkitimpl.MessageListenerAdapter
import webkitimpl.WebViewFeatures
import webkitimpl.WebViewGlue

class WebViewFactory(
    val hostActivity: MainActivity?,
    val darkModeState: MutableState<Any?>,
    val errorMessageState: MutableState<Any?>,
    val worldState: MutableState<Any?>,
    val modeState: MutableState<Any?>,
    val viewModel: GameViewModel,
    val selectionState: MutableState<Any?>,
    val cache: ChronicleCache,
    val bridgeState: MutableState<Any?>,
    val mapCache: ChronicleCache,
    val loadState: MutableState<Any?>,
    val activeBridgeState: MutableState<Any?>
) : (Context) -> WebView {

    override fun invoke(context: Context): WebView {
        // The Boolean is read once and passed by value to the bridge and the layout listener, so
        // later changes to darkModeState do not reach this view.
        val darkMode = darkModeState.value as Boolean
        val onError = StateUpdater(errorMessageState, 17)
        val onSelect = PlaceSelector(worldState, modeState, viewModel, selectionState, errorMessageState)
        // MapDataHandler shares bridgeState, which this factory sets only at the end of the call.
        val dataHandler = MapDataHandler(cache, bridgeState, mapCache, loadState)
        val view = WebView(context)
        view.layoutParams = ViewGroup.LayoutParams(-1, -1)
        // Color 0 is fully transparent, so whatever lies behind the view shows until the page
        // paints.
        view.setBackgroundColor(0)
        val bridge = WebBridge(view, darkMode, onError, onSelect, dataHandler)

        // Bundled assets are served under /assets/
        val handlers = ArrayList<Pair<Any?, Any?>>()
        // The path and handler pairs are turned into PathMatchers in insertion order, and the
        // AssetLoader is then built from that list.
        handlers.add(Pair<Any?, Any?>("/assets/", AssetPathHandler(context)))
        val matchers = ArrayList<PathMatcher>()
        for (entry in handlers) {
            val path = entry.first as String
            val handler = entry.second as AssetPathHandler
            matchers.add(PathMatcher(path, handler))
        }
        val assetLoader = AssetLoader(matchers)

        val settings = view.settings
        // JavaScript and DOM storage are enabled, while file, content and file-URL access are all
        // disabled.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = false
        // A text zoom of 100 keeps page text at its authored size whatever the system font scale
        // is.
        settings.textZoom = 100
        settings.allowFileAccess = false
        settings.allowContentAccess = false
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.mixedContentMode = 1
        // New windows, automatic window opening and geolocation are disabled, and media playback
        // waits for a user gesture.
        settings.setSupportMultipleWindows(false)
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.setGeolocationEnabled(false)
        settings.cacheMode = 2
        settings.mediaPlaybackRequiresUserGesture = true

        // FeatureCheck may report the feature while the WebView itself lacks it. In that case an
        // UnsupportedOperationException is thrown and no view is returned, and the same holds for
        // the other two feature blocks below.
        if (FeatureCheck.isSupported("ALGORITHMIC_DARKENING")) {
            val darkSettings = view.settings
            if (!WebViewFeatures.algorithmicDarkening.isSupportedByWebView()) {
                throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
            }
            SettingsAdapters.adapterFor(darkSettings).applyAlgorithmicDarkening()
        }
        // Force dark is only applied below API 33. It goes through the framework when the
        // framework supports it, and otherwise through the WebView settings adapter, which throws
        // if the WebView does not support it.
        if (Build.VERSION.SDK_INT < 33 && FeatureCheck.isSupported("FORCE_DARK")) {
            val darkSettings = view.settings
            val forceDark = WebViewFeatures.forceDark
            if (forceDark.isSupportedByFramework()) {
                ForceDarkCompat.apply(darkSettings)
            } else {
                if (!forceDark.isSupportedByWebView()) {
                    throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
                }
                SettingsAdapters.adapterFor(darkSettings).applyForceDark()
            }
        }

        // Third-party cookies are refused for this view only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, false)
        // The client gets the asset loader, the bridge and the same error callback used elsewhere
        // in this method.
        view.webViewClient = MapWebViewClient(assetLoader, bridge, onError)
        view.webChromeClient = MapChromeClient()

        // The listener is registered under the name ChronicleHost and accepts messages only from
        // the appassets.androidplatform.net origin. It is wrapped in a MessageListenerAdapter and
        // an InvocationProxy before it is handed to the provider.
        if (FeatureCheck.isSupported("WEB_MESSAGE_LISTENER")) {
            val origins = setOf("https://appassets.androidplatform.net")
            val listener = BridgeMessageListener(bridge)
            if (!WebViewFeatures.webMessageListener.isSupportedByWebView()) {
                throw UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK")
            }
            val provider: WebViewProviderBoundaryInterface = WebViewGlue.factory.createWebView(view)
            val originArray = origins.toTypedArray()
            val adapter = MessageListenerAdapter(0, listener)
            provider.addWebMessageListener("ChronicleHost", originArray, InvocationProxy(adapter))
        } else {
            // Without listener support no message channel is registered. An error message goes
            // through onError instead, and the view is still built and returned.
            onError.invoke("\u7cfb\u7edfWebView\u7248\u672c\u8fc7\u65e7\uff0c\u5b89\u5168\u9009\u62e9\u901a\u9053\u4e0d\u53ef\u7528\uff1b\u8bf7\u66f4\u65b0Android\u7cfb\u7edfWebView\u3002\u5730\u56fe\u53ef\u6d4f\u89c8\uff0c\u5730\u533a\u6cbb\u7406\u4ecd\u53ef\u4ece\u539f\u751f\u5217\u8868\u6253\u5f00\u3002")
        }

        // The BooleanRef is a mutable flag that the layout listener keeps across layout changes.
        val layoutFlag = Ref.BooleanRef()
        view.addOnLayoutChangeListener(LayoutListener(layoutFlag, view, darkMode))
        val (createdView, createdBridge) = view to bridge
        // All three references get the same bridge. When hostActivity is null, only the two states
        // are set.
        activeBridgeState.value = createdBridge
        bridgeState.value = createdBridge
        hostActivity?.currentBridge = createdBridge
        return createdView
    }
}
