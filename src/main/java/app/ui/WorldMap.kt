/*
 * Shows the world map screen: a header with close and sandbox toggles, clock and speed controls
 * outside sandbox mode, status and notice lines, then a WorldMapWebView filling the remaining
 * space, plus dialogs for confirming an import and for inspecting a tapped map selection. The web
 * view calls back into the composable through lambdas that set state here (notice, selection,
 * import, export), and those state changes drive recomposition of the dialogs and text. Import and
 * export go through system document pickers; file I/O runs on Dispatchers.IO and results land back
 * in composable state. The backgroundSimulationBlocked flag is the sandbox switch, and flipping it
 * tears down and rebuilds the web view and drops any imported sandbox scenario. blockedResponse
 * builds the empty 403 reply used for refused web requests.
 */
package app.ui

import android.content.ContextWrapper
import android.webkit.WebResourceResponse
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import cn.bratedex.game.MainActivity
import app.chronicle.model.MapScenario
import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.World
import app.chronicle.model.GameAction
import java.io.ByteArrayInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onClose, onAction and onRegion are passed unchanged to the header, the back handler and the
 * selection panel, while world and slot are rendered into the map on each update pass.
 */
@Composable
fun WorldMapScreen(
    world: World,
    slot: Int,
    onClose: () -> Unit,
    onAction: (GameAction) -> Unit,
    onRegion: (String) -> Unit,
) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so the same
    // GameViewModel is shared by the controls, the web view and the selection panel.
    val viewModel: GameViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    // The hosting activity, found by unwrapping the context chain.
    val activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<MainActivity>()
        .firstOrNull()
    // Coroutines launched here for import and export are cancelled when this composable leaves
    // composition.
    val mapScope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // True while in sandbox mode: the clock row is hidden, the sandbox caption is shown and the
    // map view is rebuilt.
    var backgroundSimulationBlocked by remember { mutableStateOf(false) }
    // An empty string means no notice; non-blank text is shown in the error color above the map.
    val regionNoticeState = remember { mutableStateOf("") }
    var regionNotice by regionNoticeState
    var selectionDialog by remember { mutableStateOf<MapSelection?>(null) }
    var sandboxScenario by remember { mutableStateOf<MapScenario?>(null) }
    // Holds the JSON between asking for an export file and the picker's result, because the result
    // callback only receives the chosen uri.
    val exportPayloadState = remember { mutableStateOf("") }
    var exportPayload by exportPayloadState
    // A parsed scenario waiting for confirmation; it only becomes sandboxScenario after Import is
    // pressed.
    val pendingImportState = remember { mutableStateOf<MapScenario?>(null) }
    var pendingImport by pendingImportState
    // The web view lambdas are created once in the factory, so they read these updated states to
    // get the newest world and slot instead of the values from the first composition.
    val latestWorld by rememberUpdatedState(world)
    val latestSlot by rememberUpdatedState(slot)
    // The picker only chooses the target file, and the bytes come from exportPayload set just
    // before launch. A cancelled picker gives a null uri and nothing happens.
    val exportLauncher = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/json")) { uri ->
        UriResultHandler(mapScope, context, exportPayloadState, regionNoticeState, 0).invoke(uri)
    }
    // Reading (at most 1 MiB) and parsing run on IO, and a read or parse failure ends as a
    // notice rather than an import.
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        UriResultHandler(mapScope, context, pendingImportState, regionNoticeState, 1).invoke(uri)
    }
    // Back closes the innermost layer first: an open selection dialog, then sandbox mode, and only
    // then the screen. The import dialog is not handled here.
    BackHandler {
        when {
            selectionDialog != null -> selectionDialog = null
            backgroundSimulationBlocked -> backgroundSimulationBlocked = false
            else -> onClose()
        }
    }
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
            // In sandbox this button only leaves sandbox mode, and outside it the button closes
            // the screen.
            TextButton(onClick = { if (backgroundSimulationBlocked) backgroundSimulationBlocked = false else onClose() }) {
                ButtonContentLambda2(mutableStateOf(backgroundSimulationBlocked), 16).invoke(this, currentComposer, 0)
            }
            // Toggling also clears any open selection, so a selection from the previous mode does
            // not stay on screen.
            TextButton(onClick = {
                backgroundSimulationBlocked = !backgroundSimulationBlocked
                selectionDialog = null
            }) {
                ButtonContentLambda2(mutableStateOf(backgroundSimulationBlocked), 17).invoke(this, currentComposer, 0)
            }
        }
        // The clock and speed controls act on the live game through the ViewModel and are hidden
        // in sandbox mode.
        if (!backgroundSimulationBlocked) {
            Row(Modifier.fillMaxWidth()) {
                TextButton(onClick = { viewModel.toggleAutoAdvance() }, modifier = Modifier.testTag("map-clock")) {
                    // Shows pause while auto-advance is on and play while it is off.
                    Text(if (uiState.autoAdvance) "⏸" else "▶")
                }
                TextButton(onClick = { viewModel.cycleSpeed() }, modifier = Modifier.testTag("map-speed")) {
                    // The label shows the current multiplier, and cycleSpeed decides the next
                    // value.
                    Text("×${uiState.worldSpeedMultiplier}")
                }
                Text(
                    world.timeString,
                    modifier = Modifier.padding(top = 12.dp),
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The row appears only for a non-blank message, and its ✕ button clears the message in the
        // ViewModel.
        if (uiState.statusMessage.isNotBlank()) {
            Row(Modifier.padding(horizontal = 12.dp)) {
                Text(
                    uiState.statusMessage,
                    modifier = Modifier.weight(1f),
                    maxLines = 2,
                    style = MaterialTheme.typography.labelSmall,
                )
                TextButton(onClick = { viewModel.clearStatusMessage() }) {
                    Text("✕")
                }
            }
        }
        if (backgroundSimulationBlocked) {
            Text(
                "地图沙盘 · 编辑与导入只保存在地图沙盘，不改变游戏",
                modifier = Modifier.padding(horizontal = 12.dp),
                style = MaterialTheme.typography.labelSmall,
            )
        }
        if (regionNotice.isNotBlank()) {
            Text(
                regionNotice,
                modifier = Modifier.padding(12.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The map view is recreated whenever the sandbox mode changes.
        key(backgroundSimulationBlocked) {
            // Starts again at null each time the key changes, so each mode keeps its own view
            // reference.
            var mapWebView by remember { mutableStateOf<WorldMapWebView?>(null) }
            // The factory runs once per key and stores the created view. update then calls render
            // with the current world and slot on its first pass and whenever it runs again, while
            // the callback lambdas read state at the moment they are called.
            AndroidView(
                factory = { viewContext ->
                    WorldMapWebView(
                        context = viewContext,
                        activity = activity,
                        isSandbox = { backgroundSimulationBlocked },
                        currentWorld = { latestWorld },
                        currentSlot = { latestSlot },
                        viewModel = viewModel,
                        sandboxScenario = { sandboxScenario },
                        onNotice = { regionNotice = it },
                        onSelect = { selectionDialog = it },
                        onImport = { importLauncher.launch(arrayOf("application/json")) },
                        onExport = { fileName, payload ->
                            exportPayload = payload
                            exportLauncher.launch(fileName)
                        },
                    ).also { mapWebView = it }
                },
                modifier = Modifier.weight(1f).fillMaxWidth().testTag("world-map-web"),
                update = { mapWebView?.render(world, slot) },
            )
            // Keyed on mapWebView so the observer is registered again once the factory has stored
            // the view; resume and pause events are forwarded to the view.
            DisposableEffect(mapWebView, lifecycle) {
                val observer = LifecycleEventObserver { _, event ->
                    when (event) {
                        Lifecycle.Event.ON_RESUME -> mapWebView?.onResume()
                        Lifecycle.Event.ON_PAUSE -> mapWebView?.onPause()
                        else -> Unit
                    }
                }
                lifecycle.addObserver(observer)
                onDispose { lifecycle.removeObserver(observer) }
            }
            // Runs when this key block leaves composition, either on a mode switch or when the
            // screen goes away. Because it clears sandboxScenario, switching modes discards an
            // imported scenario.
            DisposableEffect(Unit) {
                onDispose {
                    sandboxScenario = null
                    // Nothing keeps the view across a configuration change (the new screen builds its
                    // own), so it is destroyed then too.
                    mapWebView?.destroy()
                    mapWebView = null
                }
            }
        }
    }
    // Copied to a local so the non-null smart cast holds inside the dialog lambdas.
    val importedScenario = pendingImport
    if (importedScenario != null) {
        // The body lists the counts as places / territories / nations. Dismissing the dialog or
        // pressing Cancel discards the parsed scenario.
        AlertDialog(
            onDismissRequest = { pendingImport = null },
            confirmButton = {
                TextButton(onClick = {
                    sandboxScenario = importedScenario
                    pendingImport = null
                }) {
                    ButtonContentLambda.ImportSandButton.invoke(this, currentComposer, 0)
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingImport = null }) {
                    ButtonContentLambda.CancelButton.invoke(this, currentComposer, 0)
                }
            },
            title = { TitleText.titleDialog.invoke(currentComposer, 0) },
            text = {
                Text("${importedScenario.places.size} / ${importedScenario.territories.size} / ${importedScenario.nations.size}")
            },
        )
    }
    // Local copy for the same smart-cast reason as the import dialog.
    val mapSelection = selectionDialog
    if (mapSelection != null) {
        // The scenario is rebuilt from the current world and slot on every recomposition while the
        // dialog is open.
        val selectionScenario = ScenarioBuilder.createSlotScenario(world, slot)
        val selectedPlace = selectionScenario.places[mapSelection.placeId]
        // A tapped place gets its region from its place id. Otherwise the region comes from the
        // matching territory's groupId, and it stays null when no territory matches cellId.
        val selectedRegionId = if (selectedPlace == null) {
            selectionScenario.territories.firstOrNull { it.id == mapSelection.cellId }
                ?.let { ScenarioBuilder.regionIdForCell(it.groupId, world) }
        } else {
            ScenarioBuilder.placeRegionId(mapSelection.placeId, world)
        }
        val selectedCell = selectionScenario.territories.firstOrNull { it.id == mapSelection.cellId }
        val selectedNation = selectionScenario.nations.firstOrNull { it.id == mapSelection.nationId }
        // The draft resets to the place's name when another place is selected, and it is empty
        // when the selection has no place.
        var placeNameDraft by remember(mapSelection.placeId) { mutableStateOf(selectedPlace?.name ?: "") }
        // The title falls back from the place name to the nation name, then to the cell id, and it
        // is empty when none of these matched.
        AlertDialog(
            onDismissRequest = { selectionDialog = null },
            confirmButton = {
                TextButton(onClick = { selectionDialog = null }) {
                    ButtonContentLambda.CloseButton.invoke(this, currentComposer, 0)
                }
            },
            title = {
                Text(selectedPlace?.name ?: selectedNation?.name ?: selectedCell?.id.orEmpty())
            },
            text = {
                MapSelectionPanel(
                    selection = mapSelection,
                    nation = selectedNation,
                    player = world,
                    cell = selectedCell,
                    scenario = selectionScenario,
                    place = selectedPlace,
                    viewModel = viewModel,
                    regionId = selectedRegionId,
                    onRegion = onRegion,
                    placeName = placeNameDraft,
                    onPlaceNameChange = { placeNameDraft = it },
                    onAction = onAction,
                    onClose = { selectionDialog = null },
                )
            },
        )
    }
}

// Empty 403 response handed to the map page for requests it may not load.
fun blockedResponse(): WebResourceResponse = WebResourceResponse(
    "text/plain",
    "UTF-8",
    403,
    "Blocked",
    mapOf("Cache-Control" to "no-store"),
    ByteArrayInputStream(ByteArray(0)),
)
