/*
 * Drives a map page inside a WebView by pushing the latest pending scenario into the page's
 * ChronicleMap object. applyPendingScene compares the pending scene with the last one sent, which
 * the scenario holder keeps, and then sends a full scenario, a delta of changed top-level fields,
 * or nothing. While a script is running, the applying flag blocks further sends; the script result
 * callback and a timeout runnable, both given this controller, handle the outcome. destroy tears
 * the WebView down once, and later applies do nothing.
 */
package app.ui

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebViewCompat
import androidx.webkit.WebViewFeature
import common.ScenarioHolder
import app.chronicle.model.MapDispatch
import app.chronicle.model.MapScenario
import game.ui.ScenarioRules
import game.ui.mapJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import util.JsStrings

class SceneWebController(
    val web: WebView,
    @JvmField
    val readOnly: Boolean,
    val error: ErrorCallback,
    val selected: PlaceSelector,
    val fileRequest: CacheStateHandle,
) {
    @JvmField
    val scenarioHolder = ScenarioHolder(11)
    var pendingScene: MapScenario? = null
    @JvmField
    var loaded: Boolean = false
    var resumeReload: Boolean = false
    @JvmField
    var revisionCounter: Long = 0
    @JvmField
    var destroyed: Boolean = false
    @JvmField
    var applying: Boolean = false
    @JvmField
    var pendingApply: Boolean = false
    var currentSceneId: String = ""
    /**
     * Stays at -1 until the first dispatch, then holds the revision of the most recently
     * dispatched scene alongside currentSceneId.
     */
    var lastRevision: Long = -1L

    // The same controller under the names its other callers read (the page listener
    // chronicle.web.WebBridge, the page client, the scene callbacks written in Java).
    @JvmField
    val webView: WebView = web
    @JvmField
    val errors: ErrorCallback = error
    val disposed: Boolean get() = destroyed
    val released: Boolean get() = destroyed
    /** Editor mode is the sandbox: the page edits its own scene and no game scene is sent. */
    val editorMode: Boolean get() = readOnly
    /** The page is loaded and its ChronicleMap is ready for scenes. */
    var ready: Boolean
        get() = loaded
        set(value) { loaded = value }
    var pageReady: Boolean
        get() = loaded
        set(value) { loaded = value }
    var pageFinished: Boolean
        get() = loaded
        set(value) { loaded = value }
    val sceneLoaded: Boolean get() = loaded
    /** The scene id and revision last sent; the page's frame message must name them. */
    val sceneId: String get() = currentSceneId
    val revision: Long get() = lastRevision
    /** A frame the page reported is being waited for (cleared when that frame is drawn). */
    var framePending: Boolean
        get() = pendingApply
        set(value) { pendingApply = value }
    /** The ticket of the scene script last sent; frame callbacks of older scripts are dropped. */
    val generation: Long get() = revisionCounter
    val sceneSync: ScenarioHolder get() = scenarioHolder
    /** The page's export and import requests. */
    val exportHandler: CacheStateHandle get() = fileRequest
    /** A tap on the page (a selection message). */
    val messageHandler: PlaceSelector get() = selected
    /** Reports an error when the page does not say it is ready in time; the ready message cancels it. */
    val loadTimeout = LoadTimeout()

    fun syncScene() = applyPendingScene()

    fun release() = destroy()

    /** The page's ChronicleMap is ready: it holds no scene yet, so the pending one goes out in full. */
    fun onBridgeReady() {
        scenarioHolder.last = null
        applyPendingScene()
        readyListener?.invoke()
    }

    /** Runs when the page says it is ready (the sandbox sends its scene then). */
    var readyListener: (() -> Unit)? = null

    inner class LoadTimeout {
        /** The check waiting to run; setting another (or null) cancels the one before. */
        var task: Runnable? = null
            set(value) {
                field?.let { web.removeCallbacks(it) }
                field = value
                if (value != null && !destroyed) web.postDelayed(value, 15000L)
            }

        /** Watches the page from now: unless it is ready within 15 seconds, the error is reported. */
        fun start() {
            task = Runnable {
                task = null
                if (!destroyed && !loaded) errors("地图未载入：页面没有响应。可返回后重开。")
            }
        }
    }

    /**
     * Repeat calls return early through the destroyed flag, so the WebView is destroyed only once.
     */
    fun destroy() {
        if (destroyed) return
        destroyed = true
        loaded = false
        pendingScene = null
        scenarioHolder.last = null
        web.stopLoading()
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            WebViewCompat.removeWebMessageListener(web, "ChronicleHost")
        }
        web.webChromeClient = null
        web.webViewClient = WebViewClient()
        web.removeAllViews()
        web.destroy()
    }

    fun applyPendingScene() {
        // Nothing is sent in read-only mode, before the page has loaded, while a script is still
        // running, or after destroy; pendingScene stays set, so a later call can send it.
        if (readOnly || !loaded || applying || destroyed) return
        val scene = pendingScene ?: return
        val holder = scenarioHolder
        ScenarioRules.check(scene)
        val previous = holder.last as MapScenario?
        val sceneId = scene.id
        val revision = scene.revision
        // An older or equal revision of the scene already sent produces no dispatch; for example,
        // if revision 5 of the same id was last sent, a pending revision of 5 or 4 sends nothing.
        val dispatch: MapDispatch?
        if (previous != null && previous.id == sceneId && revision <= previous.revision) {
            dispatch = null
        } else {
            // A different id, no previous scene, or a changed base map forces a full replace; only
            // the same scene on the same base map gets a delta.
            val fullReplace = !(previous != null && previous.id == sceneId && previous.baseMap == scene.baseMap)
            val json = mapJson
            val current = json.encodeToJsonElement(MapScenario.serializer(), scene).jsonObject
            if (fullReplace) {
                dispatch = MapDispatch("applyScenario", json.encodeToString(MapScenario.serializer(), scene))
            } else {
                // Same scene on the same base map: send only the top-level fields that changed.
                val before = json.encodeToJsonElement(MapScenario.serializer(), previous!!).jsonObject
                val changes = LinkedHashMap<String, JsonElement>()
                for ((key, value) in current) {
                    // The id, schema and revision keys are left out because the delta carries
                    // sceneId and revision itself, and only keys present in the new scene are
                    // compared.
                    if (key !in listOf("id", "schema", "revision") && value != before[key]) {
                        changes[key] = value
                    }
                }
                val delta = buildJsonObject {
                    put("sceneId", sceneId)
                    put("revision", revision)
                    put("changes", JsonObject(changes))
                }
                dispatch = MapDispatch("applyWorldDelta", delta.toString())
            }
            // The holder is updated as soon as a dispatch is built, before the script has reported
            // success.
            holder.last = scene
        }
        if (dispatch == null) return
        applying = true
        pendingApply = false
        currentSceneId = sceneId
        lastRevision = revision
        // Each dispatch gets a fresh ticket, which is handed to its timeout runnable so that
        // dispatch can be told apart from later ones.
        val ticket = ++revisionCounter
        val schemaLiteral = JsStrings.encode("chronicle-map-scenario/v2")
        val payloadLiteral = JsStrings.encode(dispatch.json)
        val nativeEvent = if (dispatch.method == "applyScenario") "window.dispatchEvent(new Event('chronicle-map:native-scene'));" else ""
        // The script checks the page schema first, then returns ok with the page's exported
        // revision, or ok false with the error text; only a full replace also fires the
        // native-scene event on window.
        val script = "(function(){try{if(ChronicleMap.getSchema()!==$schemaLiteral)throw Error('schema');" +
            "ChronicleMap.${dispatch.method}(JSON.parse($payloadLiteral));$nativeEvent" +
            "return {ok:true,revision:ChronicleMap.exportScenario().revision};}catch(e){return {ok:false,error:String(e)};}})()"
        web.evaluateJavascript(script, ScriptResultCallback(this))
        // The timeout runnable is posted to run 12 seconds after the script is sent.
        web.postDelayed(ApplyTimeout(this, ticket), 12000L)
    }
}
