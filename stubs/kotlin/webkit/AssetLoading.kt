/*
 * Adapter for made-up webkit names in WebViewFactory (androidx.webkit WebViewAssetLoader and
 * WebSettingsCompat, partly inlined there):
 *   PathMatcher(path, handler) = one path-prefix/handler pair for WebViewAssetLoader (the library's
 *                                own PathMatcher is package-private)
 *   SettingsAdapters.adapterFor(settings).applyAlgorithmicDarkening() =
 *       WebSettings.setAlgorithmicDarkeningAllowed(true) where the platform has it (API 33, the level at
 *       which WebViewFeature.isFeatureSupported reports ALGORITHMIC_DARKENING from the framework), else
 *       WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true) (the WebView's own support)
 *   SettingsAdapters.adapterFor(settings).applyForceDark() =
 *       WebSettingsCompat.setForceDark(settings, FORCE_DARK_ON)
 * (webkit.AssetPathHandler is the real WebViewAssetLoader.AssetsPathHandler, imported under that name.)
 */
package webkit

import android.os.Build
import android.webkit.WebSettings
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewAssetLoader

class PathMatcher(val path: String, val handler: WebViewAssetLoader.PathHandler)

object SettingsAdapters {
    @JvmStatic
    fun adapterFor(settings: WebSettings): SettingsAdapter = SettingsAdapter(settings)
}

class SettingsAdapter(private val settings: WebSettings) {
    fun applyAlgorithmicDarkening() =
        if (Build.VERSION.SDK_INT >= 33) settings.setAlgorithmicDarkeningAllowed(true)
        else WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)

    @Suppress("DEPRECATION")
    fun applyForceDark() = WebSettingsCompat.setForceDark(settings, WebSettingsCompat.FORCE_DARK_ON)
}
