/*
 * Adapter for made-up webkitimpl names in WebViewFactory, which inlines androidx.webkit's
 * WebSettingsCompat / WebViewCompat.addWebMessageListener. Each part hands on to public API:
 *   WebViewFeatures.algorithmicDarkening / forceDark / webMessageListener = the webkit features
 *     ALGORITHMIC_DARKENING, FORCE_DARK and WEB_MESSAGE_LISTENER:
 *     isSupportedByFramework() = the platform has the API (FORCE_DARK: API 29, ALGORITHMIC_DARKENING:
 *     API 33, WEB_MESSAGE_LISTENER: never); isSupportedByWebView() = WebViewFeature.isFeatureSupported
 *     (at each call site in WebViewFactory this answers the same question: the framework path is
 *     tested first or does not exist)
 *   WebViewGlue.factory.createWebView(view) = the view's message-listener registrar (WebViewProvider)
 *   MessageListenerAdapter(kind, listener) = holds the WebViewCompat.WebMessageListener to register
 *   WebViewProvider.addWebMessageListener(name, origins, proxy) = WebViewCompat.addWebMessageListener
 */
package webkitimpl

import android.os.Build
import android.webkit.WebView
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import boundary.InvocationProxy

class WebViewFeatureFlag(val name: String, private val frameworkSdk: Int?) {
    fun isSupportedByFramework(): Boolean = frameworkSdk != null && Build.VERSION.SDK_INT >= frameworkSdk

    fun isSupportedByWebView(): Boolean = WebViewFeature.isFeatureSupported(name)
}

object WebViewFeatures {
    @JvmField
    val algorithmicDarkening = WebViewFeatureFlag(WebViewFeature.ALGORITHMIC_DARKENING, 33)

    @JvmField
    val forceDark = WebViewFeatureFlag(WebViewFeature.FORCE_DARK, 29)

    @JvmField
    val webMessageListener = WebViewFeatureFlag(WebViewFeature.WEB_MESSAGE_LISTENER, null)
}

class MessageListenerAdapter(val kind: Int, val listener: WebViewCompat.WebMessageListener)

class WebViewProvider(private val view: WebView) {
    fun addWebMessageListener(jsObjectName: String, allowedOriginRules: Array<String>, handler: InvocationProxy) {
        WebViewCompat.addWebMessageListener(view, jsObjectName, allowedOriginRules.toSet(), handler.adapter.listener)
    }
}

object WebViewGlue {
    @JvmField
    val factory = Factory

    object Factory {
        fun createWebView(view: WebView): WebViewProvider = WebViewProvider(view)
    }
}
