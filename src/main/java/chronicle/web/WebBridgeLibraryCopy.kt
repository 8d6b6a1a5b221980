/*
 * Library code that R8 merged into chronicle.web.WebBridge (selected there by `kind`), kept here
 * verbatim and out of the build (build-excludes.txt). It needs library-internal classes that have
 * no public API, so it can't compile outside its libraries; nothing in the app calls it, and the
 * libraries run their own copies. WebBridge.kt keeps the project code (the map page's
 * "ChronicleHost" listener, the hub client) and the merged parts that compile against public API.
 *   - onPostMessage's boundary side and getSupportedFeatures: androidx.webkit's
 *     WebMessageListenerAdapter (WebMessagePortImpl s1.d_2, JavaScriptReplyProxyImpl g_2). WebBridge
 *     now implements the public WebViewCompat.WebMessageListener, which the library adapts itself.
 *   - kind 5's k(): kotlinx.coroutines' SafeFlow collecting through SafeCollector (F1.v_2).
 *   - kind 6: compose-ui-text's PlatformTypefaces (G0.h_2).
 *   - kind 12: an internal list holder filled through MutableLongList's internal storage (k.a_2).
 *   - kind 17's focusView: androidx.core's SoftwareKeyboardControllerCompat.Impl.show (ActionRunnable 11).
 *   - kind 21: foundation's FlingCalculator (l.x_2).
 *   - kind 22: animation-core's ArcSpline and ArcSpline.Arc (m.t_2).
 *   - kind 26 and the VectorizedAnimationSpec overrides a/b/d/f/i (m.t0_2): VectorizedFloatAnimationSpec
 *     over its internal Animations (X.a_2).
 *   - kind 27's commitEntries: compose-ui's PointerInputChangeEventProducer (B.x_2, o0.*, D.a0_2,
 *     v0.y_2, LongSparseArray internals j.z_2).
 *   - updateSelection: foundation's TextFieldSelectionManager (D.m0_2, z.J_2, F0.N_2).
 *   - writeFlags: compose-ui's EncodeHelper over TextUnit's packed form (R0.o_2, R0.p_2).
 *   - lookupValue: kotlinx.serialization.json's DescriptorSchemaCache (Q1.q_2).
 *   - acquireSharedState: compose-ui-text's EmojiCompatStatus (N0.*) over EmojiCompat's private
 *     init lock and dispatcher (k1.i_2, k1.g_2).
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
import app.ui.ActionRunnable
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
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.webkit.WebMessageCompat
import kotlinx.serialization.descriptors.SerialDescriptor
import m.t0_2
import m.t_2
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.json.JSONObject
import chronicle.web.g_2
import chronicle.web.m_2
import P.*
import P1.*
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

open class WebBridge : WebMessageListenerBoundaryInterface, E1.e_2, t0_2 {

    @JvmField
    val kind: Int

    @JvmField
    var delegate: Any? = null

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            // The helper argument depends on the platform level: 4 from API 28 on, 5 below it.
            6 -> this.delegate = if (Build.VERSION.SDK_INT >= 28) G0.h_2(4) else G0.h_2(5)

            27 -> this.delegate = j.y_2<o0.v_2>(10)

        }
    }

    constructor(value: Density) {
        this.kind = 21
        this.delegate = l.x_2(l.B_2.a, value)
    }

    /**
     * Kind 22 builds one array of t_2 segments for each interval between consecutive knots. floats
     * holds the knot positions, ints the mode for each interval and floats2d the flattened values
     * at each knot. n knots give n − 1 intervals, so ints needs at least n − 1 entries and
     * floats2d needs n rows.
     */
    constructor(ints: IntArray, floats: FloatArray, floats2d: Array<FloatArray>) {
        this.kind = 22

        val arcCount: Int = floats.size - 1
        val arr0: Array<Array<t_2?>?> = arrayOfNulls(arcCount)

        // Mode 3 alternates between the two start orientations (1 and 2).
        var nextKnotContinuity: Int = 1
        // Modes 0, 4 and 5 set only the current value, so a later mode 3 keeps alternating from
        // the last 1, 2 or 3 choice, and mode 0 is stored as 3. Example: ints 3, 3, 1, 3 give 2,
        // 1, 1, 2. A value outside 0–5 keeps the previous current value.
        var currentKnotContinuity: Int = 1

        for (iKnot in 0 until arcCount) {
            when (ints[iKnot]) {
                0 -> currentKnotContinuity = 3
                1 -> {
                    nextKnotContinuity = 1
                    currentKnotContinuity = nextKnotContinuity
                }
                2 -> {
                    nextKnotContinuity = 2
                    currentKnotContinuity = nextKnotContinuity
                }
                3 -> {
                    nextKnotContinuity = if (nextKnotContinuity != 1) 1 else 2
                    currentKnotContinuity = nextKnotContinuity
                }
                4 -> currentKnotContinuity = 4
                5 -> currentKnotContinuity = 5
            }
            // Each interval reads the value rows at both of its ends, so row i is shared by
            // intervals i − 1 and i.
            val arr1: FloatArray = floats2d[iKnot]
            val arr2: FloatArray = floats2d[iKnot + 1]

            val fInitial: Float = floats[iKnot]
            val fFinal: Float = floats[iKnot + 1]

            // One t_2 per value pair: a row of 4 floats gives 2 segments, the first taking indices
            // 0–1 and the second 2–3 from both end rows.
            val arrCurve: Array<t_2?> = arrayOfNulls(arr1.size % 2 + arr1.size / 2)

            for (iPoint in 0 until arrCurve.size) {
                arrCurve[iPoint] = t_2(
                    currentKnotContinuity,
                    fInitial,
                    fFinal,
                    arr1[iPoint * 2],
                    arr1[iPoint * 2 + 1],
                    arr2[iPoint * 2],
                    arr2[iPoint * 2 + 1]
                )
            }
            arr0[iKnot] = arrCurve
        }

        this.delegate = arr0
    }

    /**
     * Kind 12 holds a j.G_2 list seeded with a copy of scl, so later writes to the caller's array
     * do not reach it; a null array gives an empty list created with 16.
     */
    constructor(scl: LongArray?) {
        this.kind = 12
        val floatList: j.t_2
        if (scl != null) {
            val arr: LongArray = Arrays.copyOf(scl, scl.size)
            floatList = j.G_2(arr.size)
            // Appends the copied values at the current end of the list.
            val index: Int = floatList.b
            if (index < 0) {
                k.a_2.d("")
            }
            val size: Int = floatList.b
            if (index > size) {
                k.a_2.d("")
            }
            if (arr.size != 0) {
                // Growth takes the larger of the exact need and 1.5 times the current storage.
                // Example: with storage 10, size 8 and 5 new values, required is 13 and storage
                // grows to 15.
                val required: Int = size + arr.size
                val content: LongArray = floatList.a
                if (content.size < required) {
                    floatList.a = Arrays.copyOf(content, Math.max(required, content.size * 3 / 2))
                }
                val values: LongArray = floatList.a
                val currentSize: Int = floatList.b
                if (index != currentSize) {
                    values.copyInto(values, arr.size + index, index, currentSize)
                }
                arr.copyInto(values, index)
                // b is the element count; raising it after the copy makes the new values part of
                // the list.
                floatList.b += arr.size
            }
        } else {
            floatList = j.G_2(16)
        }

        this.delegate = floatList
    }

    /**
     * Kind 26 wraps either per-index items (kind 23, when a threshold source is given) or one
     * shared item (kind 24) inside an X.a_2. The overrides b, d, f and i forward to that X.a_2, so
     * they work only on this kind.
     */
    constructor(dampingRatio: Float, stiffness: Float, threshold: AnimationVector?) {
        this.kind = 26
        val animations: WebBridge =
            if (threshold != null) WebBridge(threshold, dampingRatio, stiffness) else WebBridge(dampingRatio, stiffness)
        this.delegate = X.a_2(3, animations)
    }

    /**
     * Merges a batch of entries from event.e with the per-id records kept in the kind 27 delegate
     * map, and returns them in a D.a0_2 together with the event. Each o0.u_2 carries the entry's
     * current fields plus a previous time, position and flag. These come from the stored record
     * when one exists, with position converted through positionCalculator.L, or are copied from
     * the entry itself with the flag false for a new id. The stored record is then replaced or
     * removed, so the next call sees this batch as its previous state.
     */
    @Suppress("UNCHECKED_CAST")
    fun commitEntries(
        event: B.x_2,
        positionCalculator: v0.y_2
    ): D.a0_2 {
        val sortMap = j.y_2<o0.u_2>((event.e as ArrayList<*>).size)
        val entries = event.e as ArrayList<*>
        val size: Int = entries.size

        for (index in 0 until size) {
            val entry = entries[index] as o0.w_2
            val id: Long = entry.a
            val localMap = delegate as j.y_2<o0.v_2>
            // k.a_2.b searches the map's key storage for id; a negative slot means the id is
            // absent, and a slot holding the removal marker is treated the same way.
            val slot: Int = k.a_2.b(localMap.e, localMap.g, id)
            val marker: Any? = j.z_2.a
            var value: Any? = null
            if (slot >= 0) {
                value = localMap.f[slot]
                if (value === marker) {
                    value = null
                }
            }
            val match = value as o0.v_2?

            val previousTime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // Example: a new id with time 100 and position p gets previousTime 100,
            // previousPosition p and previousDown false, so its previous and current values match.
            if (match == null) {
                previousTime = entry.b
                previousPosition = entry.d
                previousDown = false
            } else {
                previousPosition = positionCalculator.L(match.b)
                previousTime = match.a
                previousDown = match.c
            }

            sortMap.b(
                entry.a,
                o0.u_2(
                    entry.a,
                    entry.b,
                    entry.d,
                    entry.e,
                    entry.f,
                    previousTime,
                    previousPosition,
                    previousDown,
                    entry.g,
                    entry.i,
                    entry.j,
                    entry.k
                )
            )

            val tail: Boolean = entry.e
            // Only entries whose e flag is true keep a record (time b, value c and the flag) for
            // the next batch.
            if (tail) {
                localMap.b(entry.a, o0.v_2(entry.b, entry.c, tail))
            } else {
                // Released pointers are marked with the removal sentinel instead of being stored.
                val removeSlot: Int = k.a_2.b(localMap.e, localMap.g, entry.a)
                if (removeSlot >= 0) {
                    val values = localMap.f
                    if (values[removeSlot] !== marker) {
                        values[removeSlot] = marker
                        // c is set only when a live slot is newly marked, so releasing an id that
                        // is absent or already marked changes nothing.
                        localMap.c = true
                    }
                }
            }
        }

        return D.a0_2(
            sortMap,
            event,
        )
    }

    /**
     * Picks a view to act on. If the delegate view is in edit mode or reports itself as a text
     * editor, it requests focus and becomes the target. Otherwise the target is whatever currently
     * has focus under its root view, or failing that the root's content view. The ActionRunnable
     * is posted only if the target has window focus, and a null delegate does nothing.
     */
    fun focusView() {
        val view: View? = delegate as View?
        when {
            view == null -> {
                return
            }

            else -> {
                var notInEditMode = !view.isInEditMode
                val target: View? = when {
                    notInEditMode && !view.onCheckIsTextEditor() -> null
                    else -> view.apply {
                        this.requestFocus()
                    }
                } ?: view.rootView.findFocus() ?: view.rootView.findViewById(
                    android.R.id.content,
                )
                when {
                    target?.hasWindowFocus() == true -> {
                        target.post(
                            ActionRunnable(
                                11,
                                target,
                            ),
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs D.m0_2.a on the delegate with the layout and new value. The delegate then switches to
     * Cursor mode when F0.N_2.b reports true for that result, and to Selection mode otherwise.
     */
    fun updateSelection(
        layout: K0.x_2,
        newValue: Long,
        isShow: Boolean,
        source: D.s_2
    ) {
        val newCursorMode: z.J_2 =
            if (F0.N_2.b(D.m0_2.a(delegate as D.m0_2, layout, newValue, isShow, false, source, false))) {
                z.J_2.Cursor
            } else {
                z.J_2.Selection
            }
        (delegate as D.m0_2).o(
            newCursorMode,
        )
    }

    override fun a(): Boolean = false

    override fun b(
        childPtr: AnimationVector,
        intPtr: AnimationVector,
        longPtr: AnimationVector
    ): Long {
        return (delegate as X.a_2).b(childPtr, intPtr, longPtr)
    }

    override fun d(
        target: Long,
        objectPtr1: AnimationVector,
        objectPtr2: AnimationVector,
        objectPtr3: AnimationVector
    ): AnimationVector {
        return (delegate as X.a_2).d(target, objectPtr1, objectPtr2, objectPtr3)
    }

    override fun f(
        target: Long,
        objectPtr1: AnimationVector,
        objectPtr2: AnimationVector,
        objectPtr3: AnimationVector
    ): AnimationVector {
        return (delegate as X.a_2).f(target, objectPtr1, objectPtr2, objectPtr3)
    }

    /**
     * Advertises message-listener support and ArrayBuffer payloads, matching the two payload types
     * onPostMessage converts.
     */
    override fun getSupportedFeatures(): Array<String?> = arrayOf(
        "WEB_MESSAGE_LISTENER",
        "WEB_MESSAGE_ARRAY_BUFFER",
    )

    override fun i(
        childPtr: AnimationVector,
        intPtr: AnimationVector,
        longPtr: AnimationVector
    ): AnimationVector {
        return (delegate as X.a_2).i(childPtr, intPtr, longPtr)
    }

    /**
     * Runs the delegate as a suspending block whose receiver is an F1.v_2 wrapper built from
     * collector and the caller's context. releaseIntercepted runs in finally, so the wrapper is
     * released even when the block throws or is cancelled.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun k(collector: E1.f_2) {
        val safeCollector = F1.v_2(collector, coroutineContext)
        try {
            (delegate as suspend F1.v_2.() -> Unit).invoke(safeCollector)
        } finally {
            safeCollector.releaseIntercepted()
        }
    }

    override fun onPostMessage(
        view: WebView,
        message: InvocationHandler,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: InvocationHandler
    ) {
        val messageBI: WebMessageBoundaryInterface = S1.b_2.T(
            WebMessageBoundaryInterface::class.java,
            message,
        )
            as WebMessageBoundaryInterface
        val handlers: Array<InvocationHandler> = messageBI.getPorts()
        val ports: Array<s1.d_2?> = arrayOfNulls(handlers.size)

        for (i in handlers.indices) {
            val port = s1.d_2(5)
            port.e = S1.b_2.T(
                WebMessagePortBoundaryInterface::class.java,
                handlers[i],
            )
                as WebMessagePortBoundaryInterface
            ports[i] = port
        }

        // m_2.a.b() chooses between the payload accessor and the older getData accessor.
        val data: WebMessageCompat?
        if (m_2.a.b()) {
            val payloadBI: WebMessagePayloadBoundaryInterface = S1.b_2.T(
                WebMessagePayloadBoundaryInterface::class.java,
                messageBI.getMessagePayload(),
            )
                as WebMessagePayloadBoundaryInterface

            data = when (payloadBI.getType()) {
                0 -> WebMessageCompat(
                    payloadBI.getAsString(),
                    ports
                )

                1 -> WebMessageCompat(
                    payloadBI.getAsArrayBuffer(),
                    ports
                )

                else -> null
            }
        } else {
            data = WebMessageCompat(
                messageBI.getData(),
                ports,
            )
        }

        // An unknown payload type ends handling here without a log entry.
        if (data == null) {
            return
        }

        val replyProxyBI = S1.b_2.T(
            JsReplyProxyBoundaryInterface::class.java,
            replyProxy,
        )
            as JsReplyProxyBoundaryInterface
        // The Callable builds a g_2 peer for the reply proxy when the proxy does not have one yet.
        val replyProxyCompat = replyProxyBI.getOrCreatePeer(Callable { g_2(replyProxyBI) }) as g_2

        (this as WebViewCompat.WebMessageListener).onPostMessage(view, data, sourceOrigin, isMainFrame, replyProxyCompat)
    }

    /**
     * Writes a one-byte unit tag and then, for any non-zero unit, the float value. Zero maps to 0
     * with no float. Two specific unit values map to 1 and 2, and any other non-zero unit also
     * writes 0 but still writes the float.
     */
    fun writeFlags(value: Long) {
        val unitType: Long = R0.o_2.b(value)
        var prioritySortOrder = 0
        if (!R0.p_2.a(unitType, 0L)) {
            if (R0.p_2.a(unitType, 4294967296L)) {
                prioritySortOrder = 1
            } else if (R0.p_2.a(unitType, 8589934592L)) {
                prioritySortOrder = 2
            }
        }

        writeByte2(prioritySortOrder.toByte())
        if (!R0.p_2.a(R0.o_2.b(value), 0L)) {
            writeFloat2(R0.o_2.c(value))
        }
    }

    /**
     * Two-level lookup in the kind 11 map: descriptor selects an inner map and key selects the
     * value within it; a missing descriptor gives null.
     */
    fun lookupValue(
        descriptor: SerialDescriptor,
        key: Q1.q_2
    ): Any? {
        val builderRegistry =
            delegate as ConcurrentHashMap<*, *>
        return (
            builderRegistry[descriptor]
                as Map<*, *>?
            )?.get(key)
    }

    /**
     * When c() is 1, returns N0.l_2(true) at once. Otherwise it creates a MutableState<Boolean> state and wraps
     * it with this bridge in an N0.h_2. Under k1.i_2's write lock, the wrapper is queued in list b
     * while c_3 is neither 1 nor 2; otherwise it is posted straight to the handler with the
     * current c_3. The raw state, not the wrapper, is returned.
     */
    fun acquireSharedState(): K.h1_2 {
        val _this: k1.i_2 = k1.i_2.a()
        if (_this.c() == 1) {
            return N0.l_2(true)
        }
        val createdState: MutableState<Boolean> = K.b_2.j(false)
        val stateInstance: N0.h_2 = N0.h_2(createdState, this)

        (_this.a as ReadWriteLock).writeLock()
            .lock()

        try {
            if (_this.c_3 != 1 && _this.c_3 != 2) {
                _this.b.add(stateInstance)
            } else {
                val handler: Handler = _this.d
                val loadState: Int = _this.c_3
                val stateList = Arrays.asList(stateInstance)
                handler.post(k1.g_2(stateList, loadState, null))
            }
        } finally {
            (_this.a as ReadWriteLock).writeLock()
                .unlock()
        }
        return createdState
    }

}
