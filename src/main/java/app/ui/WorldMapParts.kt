/*
 * The world map screen's view and selection panel (WorldMapScreen). WorldMapWebView holds the map
 * page: WebViewFactory builds the WebView with its map controller (SceneWebController), the
 * page's "ChronicleHost" listener and client; the states the factory and the page callbacks share
 * are kept here and hand their news on to the screen (notice, selection, import and export
 * requests). Outside the sandbox each render sends the slot's scene (SlotSaveAction); in the
 * sandbox the page edits its own scene: it gets the imported scenario, or the game's scene as the
 * start, and nothing is sent back to the game. MapSelectionPanel shows a tapped place in the
 * NationPanelContent panel and hands its action strings to the rules (CommandParser.parseAction).
 */
package app.ui

import android.content.Context
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.chronicle.model.CommandParser
import app.chronicle.model.GameAction
import app.chronicle.model.MapPlace
import app.chronicle.model.MapPolity
import app.chronicle.model.MapScenario
import app.chronicle.model.MapTerritory
import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.World
import app.util.ChronicleCache
import cn.bratedex.game.MainActivity

/** The file name the map export proposes. */
private const val MAP_FILE_NAME = "chronicle-map.json"

/** A state whose writes are handed on to [onSet] (the screen's callbacks). */
private class RelayState<T>(initial: T, private val onSet: (T) -> Unit) : MutableState<T> {
    private val state = mutableStateOf(initial)

    override var value: T
        get() = state.value
        set(value) {
            state.value = value
            onSet(value)
        }

    override fun component1(): T = value

    override fun component2(): (T) -> Unit = { value = it }
}

class WorldMapWebView(
    context: Context,
    private val activity: MainActivity?,
    isSandbox: () -> Boolean,
    private val currentWorld: () -> World,
    private val currentSlot: () -> Int,
    viewModel: GameViewModel,
    private val sandboxScenario: () -> MapScenario?,
    onNotice: (String) -> Unit,
    onSelect: (MapSelection?) -> Unit,
    onImport: () -> Unit,
    onExport: (String, String) -> Unit,
) : FrameLayout(context) {
    // The states WebViewFactory and the page callbacks share. The editor flag is read once: a mode
    // switch builds a new view.
    private val editorState: MutableState<Any?> = mutableStateOf(isSandbox())
    private val noticeState: MutableState<Any?> = RelayState<Any?>("") { onNotice(it as String? ?: "") }
    private val worldState: MutableState<Any?> = mutableStateOf(currentWorld())
    private val slotState: MutableState<Any?> = mutableStateOf(currentSlot())
    private val selectionState: MutableState<Any?> = RelayState<Any?>(null) { onSelect(it as MapSelection?) }
    private val controllerState: MutableState<Any?> = mutableStateOf(null)
    private val activeControllerState: MutableState<Any?> = mutableStateOf(null)
    private val importRequested: MutableState<Any?> = mutableStateOf(false)

    val web: WebView = WebViewFactory(
        activity,
        editorState,
        noticeState,
        worldState,
        slotState,
        viewModel,
        selectionState,
        ChronicleCache { onImport() },
        controllerState,
        ChronicleCache { text -> onExport(MAP_FILE_NAME, text as String) },
        importRequested,
        activeControllerState,
    ).invoke(context)

    val controller: SceneWebController = controllerState.value as SceneWebController

    private val lifecycleObserver = WebLifecycleObserver(0, controller)

    /** The sandbox scene this page load holds (the imported one, or Unit for the game's own). */
    private var sandboxSent: Any? = null

    init {
        addView(web)
        activity?.loader = controller
        // A page that loaded again holds no scene: the sandbox sends its scene anew.
        controller.readyListener = {
            sandboxSent = null
            if (controller.editorMode) sendSandboxScene()
        }
        controller.loadTimeout.start()
    }

    /** Shows [world]'s scene for [slot]; in the sandbox, the sandbox's scene. */
    fun render(world: World, slot: Int) {
        worldState.value = world
        slotState.value = slot
        @Suppress("UNCHECKED_CAST")
        if (controller.editorMode) sendSandboxScene() else SlotSaveAction(slot, controllerState as MutableState<SceneWebController?>, world).invoke(Unit)
    }

    /** Sends the imported scenario, or the game's scene as the start, once per page load and import. */
    private fun sendSandboxScene() {
        // Read first: render runs inside the AndroidView's update, which then runs again when an
        // import is confirmed, even before the page is ready or while the game's time stands still.
        val imported = sandboxScenario()
        if (!controller.pageReady || controller.destroyed) return
        val key: Any = imported ?: Unit
        if (sandboxSent == key) return
        sandboxSent = key
        val scene = imported ?: ScenarioBuilder.createSlotScenario(currentWorld(), currentSlot())
        UiActionLambda(scene, controllerState, mutableStateOf<Any?>(scene), 18).invoke()
    }

    fun onResume() {
        (activity ?: findViewTreeLifecycleOwner())?.let { lifecycleObserver.onStateChanged(it, Lifecycle.Event.ON_START) }
    }

    fun onPause() {
        (activity ?: findViewTreeLifecycleOwner())?.let { lifecycleObserver.onStateChanged(it, Lifecycle.Event.ON_STOP) }
    }

    /** Tears the page down once and drops every reference to its controller. */
    fun destroy() {
        controller.destroy()
        if (activity?.loader === controller) activity.loader = null
        if (activity?.currentBridge === controller) activity.currentBridge = null
        controllerState.value = null
        activeControllerState.value = null
    }
}

/**
 * The tapped place's panel: NationPanelContent's PanelContent over this selection. Its order text
 * starts as the place's name ([placeName]); 前往 selects the place (vm.enterPlace); its other
 * actions are the rules' action strings ("order:…", "explore-ruin", "envoy", "frontier-transfer")
 * that [onAction] receives as commands, while "govern-N" opens region N through [onRegion]. Every
 * action closes the panel.
 */
@Composable
fun MapSelectionPanel(
    selection: MapSelection,
    nation: MapPolity?,
    player: World,
    cell: MapTerritory?,
    scenario: MapScenario,
    place: MapPlace?,
    viewModel: GameViewModel,
    regionId: Int?,
    onRegion: (String) -> Unit,
    placeName: String,
    onPlaceNameChange: (String) -> Unit,
    onAction: (GameAction) -> Unit,
    onClose: () -> Unit,
) {
    val orderText = object : MutableState<String> {
        override var value: String
            get() = placeName
            set(value) = onPlaceNameChange(value)

        override fun component1() = value

        override fun component2(): (String) -> Unit = { value = it }
    }
    val panelOpen = object : MutableState<Boolean> {
        override var value: Boolean
            get() = true
            set(value) {
                if (!value) onClose()
            }

        override fun component1() = value

        override fun component2(): (Boolean) -> Unit = { value = it }
    }
    PanelContent(
        selection,
        nation,
        player,
        cell,
        scenario,
        place,
        viewModel,
        regionId,
        { region -> onRegion(region.toString()) },
        orderText,
        { action ->
            val command = CommandParser.parseAction(action, player)
            if (command != null) {
                onAction(command)
            } else if (action.startsWith("govern-")) {
                onRegion(action.removePrefix("govern-"))
            }
        },
        panelOpen,
    )
}
