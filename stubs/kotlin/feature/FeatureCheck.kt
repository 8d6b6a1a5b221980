/*
 * Adapter for the made-up name feature.FeatureCheck (WebViewFactory):
 *   FeatureCheck.isSupported(name) = androidx.webkit.WebViewFeature.isFeatureSupported(name)
 */
package feature

import androidx.webkit.WebViewFeature

object FeatureCheck {
    @JvmStatic
    fun isSupported(feature: String): Boolean = WebViewFeature.isFeatureSupported(feature)
}
