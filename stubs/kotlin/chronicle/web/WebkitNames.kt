/*
 * Adapter for minified library names WebBridge and AppHelpers import from chronicle.web (they
 * are library classes, not project code):
 *   m_2.a.b() = WebViewFeature.isFeatureSupported(WEB_MESSAGE_ARRAY_BUFFER) (androidx.webkit)
 */
package chronicle.web

import androidx.webkit.WebViewFeature


object m_2 {
    /** The WEB_MESSAGE_ARRAY_BUFFER feature; b() tells whether this device supports it. */
    @JvmField
    val a = ArrayBufferFeature

    object ArrayBufferFeature {
        @JvmStatic
        fun b(): Boolean = WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_ARRAY_BUFFER)
    }
}
