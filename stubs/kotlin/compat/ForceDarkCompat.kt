/*
 * Adapter for the made-up name compat.ForceDarkCompat (WebViewFactory): the framework path of
 * WebSettingsCompat.setForceDark, i.e. WebSettings.setForceDark(FORCE_DARK_ON) (API 29-32).
 */
package compat

import android.webkit.WebSettings

object ForceDarkCompat {
    @Suppress("DEPRECATION")
    @JvmStatic
    fun apply(settings: WebSettings) {
        settings.forceDark = WebSettings.FORCE_DARK_ON
    }
}
