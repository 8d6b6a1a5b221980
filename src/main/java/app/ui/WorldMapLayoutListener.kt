/*
 * Loads the world map page into the WebView on the first layout with a non-zero size, adding
 * "?editor=1" or "?native=1" depending on the editor flag. The shared BooleanRef records that the
 * load happened, so later layouts only post a redraw.
 */
package app.ui

import android.view.View
import android.webkit.WebView
import kotlin.jvm.internal.Ref

class WorldMapLayoutListener(
    private val loadedFlag: Ref.BooleanRef,
    private val webView: WebView,
    private val editor: Boolean,
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (right > left && bottom > top) {
            if (!loadedFlag.element) {
                loadedFlag.element = true
                webView.loadUrl("https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html" + if (editor) "?editor=1" else "?native=1")
            } else webView.post { webView.invalidate() }
        }
    }
}
