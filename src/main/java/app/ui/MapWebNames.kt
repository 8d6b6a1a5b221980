/*
 * The world map's web parts under the names their callers use. There is one map controller,
 * SceneWebController: WebViewFactory builds it as "WebBridge" (the object it keeps in the bridge
 * states and on MainActivity), ChronicleWebViewClient knows it as MapWebViewController, and the
 * page's message listener (chronicle.web.WebBridge) reaches it through a ListenerRegistration.
 * The parts WebViewFactory wires by other names are the classes of this package: MapWebViewClient
 * = ChronicleWebViewClient, MapChromeClient = ChronicleChromeClient, LayoutListener =
 * WorldMapLayoutListener, MapDataHandler = ExportHandler (the page's export/import requests).
 */
package app.ui

import android.webkit.ValueCallback
import androidx.compose.runtime.MutableState
import androidx.webkit.WebViewCompat
import app.chronicle.model.MapGeography
import app.chronicle.model.MapPolity
import app.chronicle.model.MapScenario
import app.chronicle.model.World
import app.util.ChronicleCache

/** The map controller WebViewFactory builds with the page's view, mode and callbacks. */
typealias WebBridge = SceneWebController

typealias MapWebViewController = SceneWebController

typealias MapWebViewClient = ChronicleWebViewClient

typealias MapChromeClient = ChronicleChromeClient

typealias LayoutListener = WorldMapLayoutListener

/** The result of a scene script (ok / error) handed back to the controller. */
@Suppress("UNCHECKED_CAST")
fun ScriptResultCallback(controller: SceneWebController): ValueCallback<String> = JsonResultCallback(controller) as ValueCallback<String>

/** The 12-second watch over a scene script still running (TimeoutRunnable's two-argument form). */
typealias ApplyTimeout = TimeoutRunnable

/** Receives ChronicleMap.exportScenario() as JSON and hands it on once it parses as a scenario. */
typealias ScenarioExportCallback = MapExportCallback

/** The page's export (false) and import (true) requests: ExportHandler's document form. */
typealias CacheStateHandle = ExportHandler

/** Reports a map failure as a notice text. */
typealias ErrorCallback = (String) -> Unit

/** Pauses and resumes the map's WebView with the host's lifecycle (WebLifecycleObserver kind 0). */
typealias BridgeLifecycleObserver = WebLifecycleObserver

/** The map selection a tap on the page opened (its cell is the territory, its nation the polity). */
typealias MapSelection = MapHostMessage

val MapHostMessage.cellId: String get() = territoryId

val MapHostMessage.nationId: String get() = polityId

/** The base map a scene is drawn on; a scene on another base map is sent in full, not as a delta. */
val MapScenario.baseMap: MapGeography get() = geography

/** The scenario's polities (the nation and its neighbors). */
val MapScenario.nations: List<MapPolity> get() = polities

/** The date line the map header shows. */
val World.timeString: String get() = describeDate

/**
 * The document requests of the map page, as WebViewFactory builds them: import asks [cache] for a
 * JSON or text file, export hands the scenario text to [mapCache]; [bridgeState] holds the map
 * controller and [loadState] the import flag.
 */
@Suppress("UNCHECKED_CAST")
fun MapDataHandler(
    cache: ChronicleCache,
    bridgeState: MutableState<Any?>,
    mapCache: ChronicleCache,
    loadState: MutableState<Any?>,
): ExportHandler = ExportHandler(cache, bridgeState as MutableState<SceneWebController?>, mapCache, loadState as MutableState<Boolean>)

/** Writes a map error into [state] (the screen shows it as its notice). */
class StateUpdater(val state: MutableState<Any?>, val kind: Int) : ErrorCallback {
    override fun invoke(message: String) {
        state.value = message
    }
}

/**
 * The "ChronicleHost" message listener of the map page: chronicle.web.WebBridge holding the
 * controller in a ListenerRegistration (its onPostMessage checks origin, frame and page first).
 */
fun BridgeMessageListener(controller: SceneWebController): WebViewCompat.WebMessageListener =
    chronicle.web.WebBridge(19, ListenerRegistration(controller))
