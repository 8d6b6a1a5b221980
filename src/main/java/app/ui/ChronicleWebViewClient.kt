/*
 * Restricts the map WebView to one hard-coded asset page and keeps the map controller in step with
 * it. shouldInterceptRequest serves only GET requests for that page through the asset loader and
 * answers everything else with a blocked response. shouldOverrideUrlLoading refuses every
 * navigation the page starts. When the page finishes loading, the controller is marked ready and
 * the scene is re-sent. If the renderer process dies, the controller is released and an error is
 * reported.
 */
package app.ui

import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewAssetLoader

/**
 * 地图 WebView 客户端
 *
 * 仅放开网页:
 * - https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html
 *
 * - 其他请求一律阻断，网页发起的导航一律拒绝。
 *
 * 其中:onPageFinished → 地图 ready → 重新同步场景
 */
class ChronicleWebViewClient(
    private val assetLoader: WebViewAssetLoader,
    private val mapController: MapWebViewController,
    private val reportError: (String) -> Unit,
) : WebViewClient() {
    override fun onPageFinished(
        view: WebView,
        url: String,
    ) {
        // The query string is dropped before comparing, so "...chronicle_world_map.html?v=2" still
        // counts as the map page.
        val currentUrl = url.substringBefore('?')
        if (currentUrl != "https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html") {
            return
        }
        // 清掉上次发送的场景，让 syncScene 重新发送
        if (!mapController.released) {
            mapController.pageFinished = true
            mapController.ready = true
            mapController.sceneSync.lastSent = null
            mapController.syncScene()
        }
    }

    override fun onRenderProcessGone(
        view: WebView,
        detail: RenderProcessGoneDetail,
    ): Boolean {
        // The controller is released first, then the user gets the message about reopening the
        // map.
        mapController.release()
        reportError("地图渲染器已释放，请返回后重新打开。游戏存档仍在数据库中。")
        // 返回 true 表示应用已处理渲染进程退出，应用本身不会被结束.
        return true
    }

    // 强制：只允许硬编码的地图 URL；其他一律阻断
    override fun shouldInterceptRequest(
        view: WebView,
        request: WebResourceRequest,
    ): WebResourceResponse? {
        // Any non-GET method is blocked before the URL is even checked.
        if (request.method != "GET") {
            return blockedResponse()
        }

        val currentUrl = request.url.toString().substringBefore('?')
        if (currentUrl != "https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html") {
            return blockedResponse()
        }

        // If the asset loader has no match, the request is still blocked; returning null would
        // instead let the WebView load it itself.
        return assetLoader.shouldInterceptRequest(request.url) ?: blockedResponse()
    }

    // 拒绝网页发起的所有导航.
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest,
    ): Boolean = true
}
