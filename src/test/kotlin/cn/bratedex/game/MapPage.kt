package cn.bratedex.game

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import app.ui.BridgeMessageListener
import app.ui.SceneWebController
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWebView

/**
 * The world map page (assets/maps/chronicle_world_map.html) as the tests and the start command see it under
 * Robolectric, whose WebView runs no JavaScript and offers no web message listener (MapPageWebView plays the page
 * inside the WebView): [post] sends a message of the page to the map's "ChronicleHost" listener (BridgeMessageListener
 * over the open map's controller, as WebViewFactory registers it where the WebView has the feature) from the page's
 * origin and main frame; [exportScenario] is the page's ChronicleMap.exportScenario().
 */
class MapPage(private val activity: () -> MainActivity) {
    /** The open map's controller (the one WebViewFactory built last). */
    val bridge: SceneWebController get() = requireNotNull(activity().currentBridge) { "the map is not open" }

    private val page: MapPageWebView get() = Shadow.extract(bridge.webView)

    /** Posts [text] to the program as the page's message from [origin] ([mainFrame]: the page's own frame). */
    fun post(text: String, origin: String = ORIGIN, mainFrame: Boolean = true) {
        val controller = bridge
        val listener = BridgeMessageListener(controller)
        val deliver = { message: String ->
            listener.onPostMessage(controller.webView, WebMessageCompat(message), Uri.parse(ORIGIN), true, NoReplies)
        }
        page.host = deliver
        listener.onPostMessage(controller.webView, WebMessageCompat(text), Uri.parse(origin), mainFrame, NoReplies)
        ShadowLooper.idleMainLooper()
    }

    /** ChronicleMap.exportScenario(): the scene the page shows. */
    fun exportScenario(): JSONObject {
        ShadowLooper.idleMainLooper()
        return page.exportScenario()
    }

    /** The scene the page shows, in one line (id, revision, title, places, territories). */
    fun describe(): String = exportScenario().let {
        "scene ${it.getString("id")} revision ${it.getLong("revision")} · ${it.getJSONObject("meta").optString("title")} · " +
            "${it.getJSONObject("places").length()} places · ${it.getJSONArray("territories").length()} territories"
    }

    private object NoReplies : JavaScriptReplyProxy() {
        override fun postMessage(message: String) = Unit

        override fun postMessage(message: ByteArray) = Unit
    }

    companion object {
        const val ORIGIN = "https://appassets.androidplatform.net"
    }
}

/**
 * Robolectric's WebView playing the map page the program loads in it: the scripts the program runs in the page are
 * answered as chronicle_world_map.html answers them, a moment later as a WebView does (ChronicleMap.applyScenario /
 * applyWorldDelta change the page's scene and give {"ok":true,"revision":…}, then the page reports the drawn frame;
 * JSON.stringify(ChronicleMap.exportScenario()) gives the scene with the fields the page fills in), and a visual state
 * callback is answered once the view has drawn its next frame.
 */
@Implements(WebView::class)
class MapPageWebView : ShadowWebView() {
    @RealObject
    private lateinit var view: WebView

    private var scene: JSONObject? = null

    /** Where the page's messages go (its "ChronicleHost"); none until the page has talked to the program. */
    var host: ((String) -> Unit)? = null

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        super.evaluateJavascript(script, callback)
        view.post { run(script, callback) }
    }

    @Implementation
    protected fun postVisualStateCallback(requestId: Long, callback: WebView.VisualStateCallback) {
        view.postOnAnimation { callback.onComplete(requestId) }
    }

    fun exportScenario(): JSONObject = withDefaults(JSONObject(scene?.toString() ?: "{}"))

    private fun run(script: String, callback: ValueCallback<String>?) {
        val apply = script.indexOf(APPLY)
        val delta = script.indexOf(DELTA)
        val result = when {
            apply >= 0 -> {
                scene = withDefaults(JSONObject(argument(script, apply + APPLY.length)))
                drawn()
            }
            delta >= 0 -> {
                val change = JSONObject(argument(script, delta + DELTA.length))
                val shown = scene
                if (shown == null || shown.getString("id") != change.getString("sceneId")) {
                    """{"ok":false,"error":"Error: scene"}"""
                } else {
                    val changes = change.getJSONObject("changes")
                    for (key in changes.keys()) shown.put(key, changes.get(key))
                    shown.put("revision", change.getLong("revision"))
                    drawn()
                }
            }
            script == "JSON.stringify(ChronicleMap.exportScenario())" -> JSONObject.quote(exportScenario().toString())
            else -> "null"
        }
        callback?.onReceiveValue(result)
    }

    private fun argument(script: String, at: Int): String = JSONTokener(script.substring(at)).nextValue() as String

    /** The scene was drawn: the script's result, and the frame the page reports after painting it. */
    private fun drawn(): String {
        val shown = scene!!
        val frame = """{"type":"frame","sceneId":${JSONObject.quote(shown.getString("id"))},"revision":${shown.getLong("revision")}}"""
        view.postOnAnimation { host?.invoke(frame) }
        return """{"ok":true,"revision":${shown.getLong("revision")}}"""
    }

    private fun withDefaults(s: JSONObject): JSONObject = s.apply {
        put("schema", "chronicle-map-scenario/v2")
        if (!has("id")) put("id", "draft")
        if (!has("revision")) put("revision", 0)
        if (!has("meta")) put("meta", JSONObject())
        for (key in listOf("polities", "groups", "extraPlaces", "territories", "routes")) if (!has(key)) put(key, JSONArray())
        for (key in listOf("places", "placeStates")) if (!has(key)) put(key, JSONObject())
        if (!has("geography")) put("geography", JSONObject().put("kind", "builtin").put("landPolygons", JSONArray()))
    }

    private companion object {
        const val APPLY = "ChronicleMap.applyScenario(JSON.parse("
        const val DELTA = "ChronicleMap.applyWorldDelta(JSON.parse("
    }
}
