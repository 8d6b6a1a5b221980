/*
 * Adapter for the made-up name loader.AssetLoader (WebViewFactory): builds the real
 * androidx.webkit.WebViewAssetLoader (default domain appassets.androidplatform.net) with one path
 * handler per webkit.PathMatcher, in list order.
 */
package loader

import androidx.webkit.WebViewAssetLoader
import webkit.PathMatcher

fun AssetLoader(matchers: List<PathMatcher>): WebViewAssetLoader {
    val builder = WebViewAssetLoader.Builder()
    for (matcher in matchers) {
        builder.addPathHandler(matcher.path, matcher.handler)
    }
    return builder.build()
}
