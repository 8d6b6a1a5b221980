/*
 * A bridge whose behavior depends on the kind chosen at construction: each constructor stores a
 * kind-specific delegate, and each method casts that delegate to the type it expects, so calling a
 * method on an instance of the wrong kind fails with a ClassCastException. The largest path is the
 * WebView message listener. It accepts only string messages from the main frame of the bundled map
 * page and routes them to the scene controller held in the delegate. The Hugging Face catalog
 * calls all go through requestJson, which publishes its live connection in the AtomicReference
 * delegate so disconnect can abort it from another thread. The remaining methods forward to
 * helpers held in the delegate, such as the per-index items of kinds 23, 24 and 26 and the
 * id-keyed map of kind 27.
 */
package chronicle.web

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.util.Log
import android.view.View
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebViewCompat
import app.ui.ListenerRegistration
import app.ui.SceneWebController
import app.ui.VisualStateListener
import app.chronicle.model.HubFile
import app.chronicle.model.HubPage
import app.chronicle.model.HubRepository
import app.chronicle.model.ScenarioValidator
import game.isModelFile
import game.isProjectorFile
import hub.HubJson
import hub.hubUrl
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.FloatAnimationSpec
import androidx.compose.animation.core.FloatSpringSpec
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import androidx.webkit.WebMessageCompat
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONObject
import chronicle.web.m_2
import P.*
import P1.*
import K0.*
import d0.*
import m.*
import java.io.ByteArrayOutputStream
import java.lang.reflect.InvocationHandler
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.Arrays
import java.util.concurrent.Callable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReadWriteLock
import kotlin.coroutines.coroutineContext

open class WebBridge : WebViewCompat.WebMessageListener {

    /**
     * Records which constructor built the instance and therefore what type delegate holds; getItem
     * reads it to tell kinds 23 and 24 apart.
     */
    @JvmField
    val kind: Int

    /**
     * Kind-specific state that every method casts to the type it needs; the kind 17 instance built
     * for older platforms keeps the passed view here, which is what focusView and hideKeyboard
     * read.
     */
    @JvmField
    var delegate: Any? = null

    constructor(kind: Int, delegate: Any?) {
        this.kind = kind
        this.delegate = delegate
    }

    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Builds a default delegate per kind. Any kind not listed gets an empty AtomicReference, which
     * is the type requestJson and disconnect expect. Kind 11 yields the map lookupValue reads, and
     * kind 27 the id-keyed map commitEntries keeps between calls.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            3 -> this.delegate = K.b_2.j(false)
            11 -> this.delegate = ConcurrentHashMap<Any, Any>(16)
            16 -> {
                this.delegate = CopyOnWriteArrayList<Any>()
                HashMap<Any, Any>()
            }
            20 -> this.delegate = AccessibilityNodeProviderCompat(this)
            else -> this.delegate = AtomicReference<Any?>()
        }
    }

    /**
     * Kind 18 holds a controller for the view. On API 30 and later this is androidx.core's
     * SoftwareKeyboardControllerCompat; below that it is a nested WebBridge of kind 17 that keeps
     * the view as its delegate.
     */
    constructor(view: View) {
        this.kind = 18
        if (Build.VERSION.SDK_INT >= 30) {
            this.delegate = SoftwareKeyboardControllerCompat(view)
        } else {
            this.delegate = WebBridge(17, view)
        }
    }

    constructor(function: Function2<*, *, *>?) {
        this.kind = 5
        this.delegate = function
    }

    /**
     * Builds one FloatSpringSpec for each index reported by threshold.b(); each takes its own threshold from
     * threshold.a(i) plus the shared ratio and stiffness values.
     */
    constructor(threshold: AnimationVector, dampingRatio: Float, stiffness: Float) {
        this.kind = 23
        val count: Int = threshold.b()
        this.delegate = Array(count) { i -> FloatSpringSpec(dampingRatio, stiffness, threshold.a(i)) }
    }

    /**
     * One item for every index, with a fixed threshold of 0.01.
     */
    constructor(dampingRatio: Float, stiffness: Float) {
        this.kind = 24
        this.delegate = FloatSpringSpec(dampingRatio, stiffness, 0.01f)
    }

    fun onCommand(i: Int, i2: Int, bundle: Bundle?): Boolean = false

    /**
     * The pivot packs two float bit patterns into one Long, the high 32 bits for the first
     * coordinate and the low 32 bits for the second. r is called with the pivot, then g with the
     * scales, then r with the negated pivot, so the g step is bracketed by opposite offsets.
     * Example: a pivot packed from 2f and 3f gives r(2, 3), g, r(−2, −3).
     */
    fun transformPath(scaleX: Float, scaleY: Float, pivot: Long) {
        val canvas: Canvas = (delegate as DrawContext).canvas
        val pivotX: Int = (pivot shr 32).toInt()
        val pivotY: Int = (pivot and 0xffffffffL).toInt()

        canvas.translate(Float.fromBits(pivotX), Float.fromBits(pivotY))
        canvas.scale(scaleX, scaleY)
        canvas.translate(-Float.fromBits(pivotX), -Float.fromBits(pivotY))
    }

    /**
     * Returns one page of repository search results, sorted descending, 12 per page. query must be
     * 1–120 characters and sort must be downloads or lastModified; otherwise require throws
     * IllegalArgumentException before any network access. A non-null nextPageUrl replaces the
     * built URL entirely, so the query, sort and gguf filter shape only the first request.
     */
    fun searchModels(query: String, sort: String, nextPageUrl: String?, ggufOnly: Boolean): HubPage<HubRepository> {
        val length: Int = query.length
        require(length in 1..120 && listOf("downloads", "lastModified").contains(sort))

        // URL-encoding the query keeps characters such as & or spaces from breaking the query
        // string.
        val defaultUrl: String =
            "https://huggingface.co/api/models?search=" + URLEncoder.encode(query, "UTF-8") + "&sort=" +
                sort + "&direction=-1&limit=12&full=true" + (if (ggufOnly) "&filter=gguf" else "")
        val pair: Pair<JsonElement, String?> = requestJson(nextPageUrl ?: defaultUrl)
        val json: JsonElement = pair.first
        val link: String? = pair.second

        // A body that is not a JSON array is handed to P1.n_2.c along with the expected type name.
        val array: JsonArray = json as? JsonArray ?: P1.n_2.c(json, "JsonArray")

        val repositories: ArrayList<HubRepository> = ArrayList()
        @Suppress("UNCHECKED_CAST")
        for (raw in array.c as List<JsonElement>) {
            // Entries that fail to parse are dropped without notice, so a page can hold fewer than
            // 12 repositories.
            val repository: HubRepository? = runCatching {
                HubJson.parseRepository(P1.n_2.d(raw))
            }.getOrNull()
            if (repository != null) {
                repositories.add(repository)
            }
        }

        // The next-page URL is derived from the Link response header, which may be null, with the
        // default URL passed along.
        return HubPage(
            repositories,
            HubJson.nextPageUrl(link, defaultUrl)
        )
    }

    fun moveTo(
        x: Float,
        y: Float
    ) {
        val cursorState: DrawContext = delegate as DrawContext

        cursorState.canvas.translate(x, y)
    }

    fun addExtraData(frameIndex: Int, repeatMode: AccessibilityNodeInfoCompat?, outputPixelFormat: String?, outputColorSpace: Bundle?) {
    }

    /**
     * Takes the in-flight connection out of the shared slot and disconnects it, so a requestJson
     * running on another thread loses its connection. The slot is left null, so a second call, or
     * a call with no request running, does nothing.
     */
    @Suppress("UNCHECKED_CAST")
    fun disconnect() {
        val httpClient = delegate as AtomicReference<HttpURLConnection?>

        val scl: HttpURLConnection? = httpClient.getAndSet(null)

        scl?.disconnect()
    }

    fun findHelper(i: Int): AccessibilityNodeInfoCompat? = null

    /**
     * The id must look like owner/name using only letters, digits, underscore, dot and hyphen,
     * which keeps extra slashes and query characters out of the request path.
     */
    fun fetchModel(id: String): HubRepository {
        require(
            Regex(
                "[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+",
            ).matches(id),
        )
        val url: String =
            "https://huggingface.co/api/models/${id}"
        return HubJson.parseRepository(
            P1.n_2.d(requestJson(url).first)
        )
    }

    /**
     * Writes straight through to the Parcel held as delegate; writeFlags builds its encoding from
     * this and writeFloat2.
     */
    fun writeByte2(b: Byte) {
        (delegate as Parcel).writeByte(b)
    }

    fun writeFloat2(f: Float) {
        (delegate as Parcel).writeFloat(f)
    }

    /**
     * Handles one message from the page (the "ChronicleHost" listener). An ArrayBuffer payload
     * throws. The sender must be the main frame, the origin
     * must be the app assets host, and the WebView must currently show the bundled map page;
     * otherwise the message is logged as rejected. Accepted texts are a short frame request, the
     * exact ready, export and import messages, or other text up to 1024 characters outside editor
     * mode.
     */
    override fun onPostMessage(
        view: WebView,
        data: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy
    ) {
        val registration: ListenerRegistration = this.delegate as ListenerRegistration
        val dataPk: Int = data.type
        // data.b is the payload kind, 0 for string and 1 for ArrayBuffer; the bridge reads only
        // strings.
        if (dataPk != 0) {
            throw IllegalStateException(
                "Wrong data accessor type detected. " +
                    (if (dataPk != 0) (if (dataPk != 1) "Unknown" else "ArrayBuffer") else "String") +
                    " expected, but got " + "String"
            )
        }

        // A null string becomes empty text. Empty text fails every later match and, outside editor
        // mode, reaches messageHandler as an empty string.
        val json: String = data.c as String? ?: ""
        val scene: SceneWebController = registration.controller as SceneWebController
        Log.i(
            "ChronicleMap",
            "Bridge origin=$sourceOrigin main=$isMainFrame length=${json.length}",
        )

        // Only the main frame of the bundled map page may talk to the bridge.
        if (!scene.disposed && isMainFrame) {
            val origin: String = sourceOrigin.toString()
            // Trailing slashes are trimmed, so the origin matches with or without a final slash.
            if (origin.trimEnd('/') == "https://appassets.androidplatform.net") {
                val webView: WebView = scene.webView
                val url: String? = webView.url
                // Only the part after '?' is cut off, so query parameters are allowed but a
                // fragment or any other path is rejected.
                if (url?.substringBefore('?') ==
                    "https://appassets.androidplatform.net/assets/maps/chronicle_world_map.html"
                ) {
                    val editorMode: Boolean = scene.editorMode
                    // Frame requests are parsed only up to 256 characters; longer text skips this
                    // block.
                    if (json.length <= 256) {
                        val ready: JSONObject? = runCatching {
                            JSONObject(json)
                        }.getOrNull()

                        if (ready?.optString("type") == "frame") {
                            val fields = ready.keys().asSequence().toSet()
                            // The key set must be exactly these three; an extra or missing key
                            // drops the message without a log through the return below.
                            if (fields == setOf(
                                    "type",
                                    "sceneId",
                                    "revision",
                                )
                            ) {
                                val sceneId: String = ready.optString("sceneId")
                                val revision: Long = ready.optLong("revision", -1L)

                                // Both modes require a live, ready scene. Outside editor mode the
                                // frame must also name the current scene and revision, the scene
                                // must be loaded and no frame may be pending. In editor mode only
                                // the sceneId format is checked. Example: scene revision 7 and
                                // message revision 6 fails, and a missing revision reads as −1 and
                                // fails too.
                                val revisionAccepted =
                                    !scene.disposed &&
                                        scene.ready &&
                                        (editorMode ||
                                            (sceneId == scene.sceneId &&
                                                revision == scene.revision &&
                                                scene.sceneLoaded &&
                                                !scene.framePending)) &&
                                        (!editorMode || ScenarioValidator.isValidSceneId(sceneId))
                                if (revisionAccepted) {
                                    // framePending is set before posting, so outside editor mode a
                                    // second frame fails the check until the flag is cleared.
                                    // generation is read now, so the listener holds the value from
                                    // posting time.
                                    scene.framePending = true
                                    val generation: Long = scene.generation
                                    // The revision doubles as the callback's request id.
                                    webView.postVisualStateCallback(
                                        revision,
                                        VisualStateListener(
                                            scene,
                                            generation,
                                            sceneId,
                                            revision,
                                        ),
                                    )
                                    return
                                }
                            }
                            return
                        }
                    }

                    // Ready is matched as an exact string, so a variation in spacing or key order
                    // falls through to the generic handler.
                    if (json == "{\"type\":\"ready\"}") {
                        if (scene.disposed) {
                            return
                        }
                        scene.ready = true
                        scene.loaded = true
                        // ready is set before onBridgeReady runs, so frame requests that arrive
                        // from then on can pass the ready check.
                        scene.loadTimeout.task = null
                        scene.onBridgeReady()
                        return
                    }

                    // Export goes to exportHandler with false in both modes; import, with true, is
                    // honored only in editor mode.
                    val isExport: Boolean = json == "{\"type\":\"request-export\"}"
                    val handler = scene.exportHandler
                    if (isExport) {
                        handler.invoke(false)
                        return
                    }
                    if (editorMode && json == "{\"type\":\"request-import\"}") {
                        handler.invoke(true)
                        return
                    }
                    // Editor mode forwards nothing else, and outside it text over 1024 characters
                    // is dropped without a log.
                    if (editorMode || json.length > 1024) {
                        return
                    }
                    scene.messageHandler.invoke(json)
                    return
                }
            }
        }
        // Reached when the scene is disposed, the frame is not the main frame, or the origin or
        // page URL differs.
        Log.w("ChronicleMap", "Rejected origin or frame")
    }

    /**
     * Lists the model files of one repository revision, recursively, 100 entries per page. The id
     * must be owner/name and sha a 40-character lowercase hex commit; both are checked before any
     * request. Only entries of type file that isModelFile accepts are kept. Each gets a reason
     * text that is empty when the file can be installed automatically and otherwise names the
     * first rule it breaks.
     */
    fun fetchRepoFiles(
        repo: HubRepository,
        nextPageUrl: String?
    ): HubPage<HubFile> {
        require(
            Regex(
                "[A-Za-z0-9_.-]+/[A-Za-z0-9_.-]+",
            ).matches(repo.id),
        )
        require(
            Regex(
                "[a-f0-9]{40}",
            ).matches(repo.revision),
        )

        val defaultUrl: String =
            "https://huggingface.co/api/models/${repo.id}/tree/${repo.revision}?recursive=true&limit=100"
        val pair: Pair<JsonElement, String?> = requestJson(nextPageUrl ?: defaultUrl)
        val v: JsonElement = pair.first
        val link: String? = pair.second

        val json: JsonArray = v as? JsonArray ?: P1.n_2.c(v, "JsonArray")
        val hubFiles: ArrayList<HubFile> = ArrayList()

        @Suppress("UNCHECKED_CAST")
        for (raw in json.c as List<JsonElement>) {
            val repoInfo: JsonObject? = raw as? JsonObject
            var item: HubFile? = null
            if (repoInfo != null) {
                val filePath: String = HubJson.stringOf(repoInfo.get("path") as JsonElement?)
                if (HubJson.stringOf(repoInfo.get("type") as JsonElement?) == "file" && isModelFile(filePath)) {
                    val lfs: JsonObject? = repoInfo.get("lfs") as? JsonObject

                    // The hash comes from lfs.oid, falls back to lfs.sha256 when oid is empty, and
                    // then loses any leading sha256: prefix.
                    var hash: String =
                        HubJson.stringOf(
                            lfs?.get("oid") as JsonElement?
                        )
                    when {
                        hash.isEmpty() -> hash =
                            HubJson.stringOf(
                                lfs?.get("sha256") as JsonElement?
                            )
                    }
                    hash = hash.removePrefix("sha256:")

                    val size: Long =
                        HubJson.longOf(
                            repoInfo.get("size") as JsonElement?
                        )

                    // Rules are checked in order and the first match wins: shard naming, projector
                    // file, size range, then hash format. Example: name-00001-of-00003.gguf gets
                    // the shard reason even if its size and hash are valid.
                    val msg: String =
                        when {
                            Regex("-\\d{5}-of-\\d{5}").containsMatchIn(filePath) ->
                                "分片GGUF，不能单独安装；请使用完整单文件。"

                            isProjectorFile(
                                filePath.substringAfterLast('/'),
                            ) -> "视觉投影附件，不是独立聊天模型。"

                            // Allowed sizes run from 16,000,000 bytes up to and including
                            // 8,589,934,592 bytes (8 GiB); 15,999,999 and 8,589,934,593 are both
                            // rejected.
                            16_000_000L > size ||
                                size >= 8_589_934_593L ->
                                "超出本版16MB–8GiB单文件安装范围。"

                            // Only a 64-character lowercase hex digest passes, so an uppercase or
                            // shortened value is rejected.
                            !Regex("[a-f0-9]{64}").matches(hash) ->
                                "缺少可核验的SHA-256，不能自动安装。"

                            else -> ""
                        }

                    item = HubFile(
                        filePath,
                        size,
                        hash,
                        msg
                    )
                }
            }

            if (item != null) {
                hubFiles.add(item)
            }
        }

        return HubPage(
            hubFiles,
            HubJson.nextPageUrl(link, defaultUrl)
        )
    }

    fun findFocusedNode(i: Int): AccessibilityNodeInfoCompat? = null

    /**
     * Fetches url as JSON and returns the parsed value with the Link header, or null when that
     * header is absent. The connection is published in the AtomicReference delegate before
     * connecting, so disconnect can abort it. Any status other than 200 throws
     * IllegalArgumentException with a user-facing message: 401 and 403 ask for authorization, 429
     * reports rate limiting, and other codes are named.
     */
    @Suppress("UNCHECKED_CAST")
    fun requestJson(url: String): Pair<JsonElement, String?> {
        var pair: Pair<JsonElement, String?>
        val attempt: HttpURLConnection = hubUrl(url)
            .openConnection() as HttpURLConnection

        val httpClient = delegate as AtomicReference<HttpURLConnection?>
        httpClient.set(attempt)

        attempt
            .connectTimeout = 15_000
        attempt
            .readTimeout = 20_000
        attempt
            .setRequestProperty(
                "Accept",
                "application/json",
            )
        try {
            // Reading responseCode sends the request and waits for the status, within the timeouts
            // set above.
            val responseCode: Int = attempt.responseCode
            when (responseCode) {
                200 -> {
                    val body: String =
                        attempt
                            .inputStream.use { input ->
                                val buffer: ByteArrayOutputStream =
                                    ByteArrayOutputStream()
                                // Reads in 16 KiB chunks and throws before the buffer passes 4 MiB
                                // (4,194,304 bytes). Example: with 4,190,000 bytes buffered, a
                                // full 16,384-byte chunk would make 4,206,384, so it throws
                                // instead of writing.
                                val chunk: ByteArray =
                                    ByteArray(16 * 1024)

                                while (true) {
                                    val count: Int = input.read(chunk)

                                    when {
                                        count < 0 -> break
                                    }

                                    when {
                                        (buffer.size() + count) > (4 shl 20) -> {
                                            throw IllegalArgumentException(
                                                "目录响应超过4MiB",
                                            )
                                        }
                                    }

                                    buffer.write(
                                        chunk,
                                        0,
                                        count,
                                    )
                                }
                                buffer.toString("UTF-8")
                            }
                    // The body is decoded by Json.d using P1.o_2.a_3, and a malformed body fails
                    // inside that parser.
                    val _json: JsonElement =
                        Json.d.a(
                            P1.o_2.a_3,
                            body,
                        ) as JsonElement
                    pair = _json to attempt
                        .getHeaderField("Link")
                }
                else -> {
                    val message: String =
                        when (responseCode) {
                            401,
                            403 -> "该仓库需登录/授权；公开仓库无需登录，已授权文件可从本地导入。"
                            429 -> "Hugging Face请求频繁，请稍后重试。"
                            else -> "Hugging Face HTTP $responseCode"
                        }

                    throw IllegalArgumentException(message.toString())
                }
            }
        } finally {
            // Clear the shared slot only if it still holds this connection.
            do {
                val current: HttpURLConnection? =
                    httpClient.get()
                if (current !== attempt) break
                val previous: HttpURLConnection? =
                    current
                val casSucceeded: Boolean =
                    httpClient.compareAndSet(
                        previous,
                        null,
                    )
                if (casSucceeded) break
            } while (
                !casSucceeded
            )
            // The connection is disconnected on every path, including failures and aborts.
            attempt
                .disconnect()
        }
        return pair
    }

    @Suppress("UNCHECKED_CAST")
    fun getItem(
        index: Int
    ): FloatAnimationSpec {
        // Kind 23 returns the item for index, kind 24 the one shared item whatever the index, and
        // any other kind casts the delegate itself.
        val single: FloatAnimationSpec = when (kind) {
            23 -> (delegate as Array<FloatSpringSpec>)[index]
            24 -> delegate as FloatSpringSpec
            else -> delegate as FloatAnimationSpec
        }
        return single
    }

    /**
     * Hides the soft keyboard for the window holding the delegate view, with no flags; a null
     * delegate returns early.
     */
    fun hideKeyboard() {
        val view: View = delegate as View? ?: return
        val inputMethodManager: InputMethodManager = view.context
            .getSystemService("input_method") as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(
            view.windowToken,
            0,
        )
    }

    /**
     * Shrinks the packed size read from i() by the horizontal and vertical insets, stores the
     * result with w, then calls r with the left and top offsets. Example: a 100 by 50 size with
     * left 10, right 10, top 5 and bottom 5 becomes 80 by 40. A negative result reaches d0.x_2.a
     * with the message shown.
     */
    fun setBounds(left: Float, top: Float, right: Float, bottom: Float) {
        val cursorState: DrawContext = delegate as DrawContext
        val canvas: Canvas = cursorState.canvas
        val width: Float = Float.fromBits((cursorState.size.packedValue shr 32).toInt()) - (right + left)
        val height: Float = Float.fromBits((cursorState.size.packedValue and 0xFFFFFFFFL).toInt()) - (bottom + top)

        // Width goes in the high 32 bits and height in the low 32. The mask stops a negative
        // height's sign-extended bits from overwriting the width.
        val size: Long = (width.toRawBits().toLong() shl 32) or
            (height.toRawBits().toLong() and 0xFFFFFFFFL)
        if (!(Float.fromBits((size shr 32).toInt()) >= 0.0f &&
                Float.fromBits((size and 0xFFFFFFFFL).toInt()) >= 0.0f)
        ) {
            d0.x_2.a("Width and height must be greater than or equal to zero")
        }

        cursorState.w(size)
        canvas.translate(left, top)
    }

    fun notifyVisibility(
        source: View,
        id: Int,
        visibility: Boolean
    ) {
        // The notifyViewVisibilityChanged overload with a virtual id exists from API 27, so older
        // platforms skip the call.
        if (Build.VERSION.SDK_INT >= 27) {
            (delegate as AutofillManager)
                .notifyViewVisibilityChanged(
                    source,
                    id,
                    visibility,
                )
        }
    }

    fun reset() = disconnect()
}
