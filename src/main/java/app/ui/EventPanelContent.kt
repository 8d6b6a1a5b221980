/*
 * Builds the main game screen for a session and turns player commands into confirmable previews.
 * The variant-1 instance scales font size and publishes world locals, then renders a variant-0
 * instance built from the same state objects, so both share one UI state. Variant 0 lays out the
 * scaffold and shows dialogs driven by MutableState flags: a pending slot, the info dialog, a
 * new-game request and a pending preview. publishEvent is the single route by which commands,
 * including those raised from the message dialog, are checked and turned into a preview whose
 * confirmation button acts on them.
 */
package app.ui

import android.content.SharedPreferences
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import app.chronicle.model.ActionLabels
import app.chronicle.model.CaseCatalog
import app.chronicle.model.CaseRules
import app.chronicle.model.royalOrderId
import app.chronicle.model.name
import app.chronicle.model.Command
import app.chronicle.model.Preview
import app.chronicle.model.RoyalEvents
import game.TaskEffects
import app.chronicle.model.TurnEngine
import messages.ModularIntentSpec
import game.ui.GameScreenCodec
import K.*
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState

/**
 * Variant 0 draws the game screen with its dialogs; variant 1 provides the scaled
 * density and the world locals and then draws variant 0 inside them.
 */
class EventPanelContent private constructor(
    private val variant: Int,
    private val sessionState: MutableState<Boolean>,
    private val controller: GameViewModel,
    private val selectedKey: MutableIntState,
    private val gameState: MutableState<UiState>,
    private val onAction: MutableLongState,
    private val eventState: MutableState<Preview?>,
    private val titleKey: MutableIntState,
    private val prefs: SharedPreferences,
    private val density: MutableFloatState,
    private val slotState: MutableState<Int?>,
    private val detailState: MutableState<String>,
    private val detailKey: MutableIntState
) {

    /**
     * Selects variant 0, the plain screen. The two public constructors take the same values, but
     * in a different order of types, which is what tells the overloads apart.
     */
    constructor(
        sessionState: MutableState<Boolean>,
        controller: GameViewModel,
        selectedKey: MutableIntState,
        gameState: MutableState<UiState>,
        onAction: MutableLongState,
        eventState: MutableState<Preview?>,
        titleKey: MutableIntState,
        prefs: SharedPreferences,
        density: MutableFloatState,
        slotState: MutableState<Int?>,
        detailState: MutableState<String>,
        detailKey: MutableIntState
    ) : this(0, sessionState, controller, selectedKey, gameState, onAction, eventState, titleKey, prefs, density, slotState, detailState, detailKey)

    /**
     * Selects variant 1, the wrapper that installs density and world locals before drawing variant
     * 0.
     */
    constructor(
        density: MutableFloatState,
        gameState: MutableState<UiState>,
        sessionState: MutableState<Boolean>,
        controller: GameViewModel,
        selectedKey: MutableIntState,
        onAction: MutableLongState,
        eventState: MutableState<Preview?>,
        titleKey: MutableIntState,
        prefs: SharedPreferences,
        slotState: MutableState<Int?>,
        detailState: MutableState<String>,
        detailKey: MutableIntState
    ) : this(1, sessionState, controller, selectedKey, gameState, onAction, eventState, titleKey, prefs, density, slotState, detailState, detailKey)

    companion object {
        // Validates the command and, if accepted, stores a preview of it for confirmation.
        fun publishEvent(
            controller: GameViewModel,
            gameState: MutableState<UiState>,
            onAction: MutableLongState,
            eventState: MutableState<Preview?>,
            command: Command
        ) {
            // With no world loaded nothing happens: no message, no onAction call and no preview.
            val world = gameState.value.world ?: return
            val knownF = command.type
            // CANCEL_TASK skips validation. For every other type, a non-null reason from
            // ActionLabels.validate is shown as a message and the command goes no further.
            val rejectReason = if (knownF == "CANCEL_TASK") null else ActionLabels.validate(world, command, null)
            if (rejectReason != null) {
                controller.setMessage(rejectReason)
                return
            }
            // Runs only after validation passes, with the world revision, before any preview text
            // is built.
            onAction.longValue = world.revision
            val npcList = world.people
            val territories = world.towns
            val problemJ = command.mode
            val evidencePaper = command.objective
            val fearNum = command.target
            // The target is parsed as an Int to match person ids. A non-numeric target gives a
            // null recipient, and string interpolation then prints "null" wherever its name is
            // used.
            val recipient = npcList.firstOrNull { it.id == fearNum.toIntOrNull() }
            val anecdoteIssue = recipient?.name
            val name = when (knownF) {
                "ORG_ASSIGN", "ASSASSINATE" -> {
                    // Organization ids are compared to the target as strings, while the member is
                    // looked up by parsing the objective as a person id.
                    val organization = world.organizations.entries.firstOrNull { it.id == fearNum }
                    val member = npcList.firstOrNull { it.id == evidencePaper.toIntOrNull() }
                    "${organization?.name} → ${member?.name}"
                }
                "ARMY_ASSIGN" -> {
                    val soldier = npcList.firstOrNull { it.id == evidencePaper.toIntOrNull() }
                    // The army list is rebuilt from the world each time and matched to the target
                    // by string id.
                    val running = TurnEngine.listArmies(world).firstOrNull { it.id == fearNum }
                    "${soldier?.name} → ${running?.name}"
                }
                "ORG_FOUND" -> {
                    val capital = territories.firstOrNull { it.id == fearNum }
                    "${command.text} · $evidencePaper · ${capital?.name}"
                }
                "ORG_RELEASE" -> {
                    val groupPolicy = world.organizations.entries.firstOrNull { it.id == fearNum }
                    val member = npcList.firstOrNull { it.id == evidencePaper.toIntOrNull() }
                    "${groupPolicy?.name} → ${member?.name}"
                }
                "ENCOUNTER_RECRUIT" -> {
                    val disguise = command.disguise
                    // Comparing disguise with a fixed literal picks one of two fixed consequence
                    // texts. The same choice is repeated for ENCOUNTER_KIN.
                    val what = if (disguise == "强制") "忠诚-20、信任-15、敌意+20、民心-5、稳定-3，可产生陈情。" else "当事人可能拒绝；不保证招揽或议亲成功。"
                    "$anecdoteIssue · $problemJ · $disguise。$what"
                }
                "ENCOUNTER_KIN" -> {
                    val argumentForIssue = command.disguise
                    val controversy = if (argumentForIssue == "强制") "忠诚-20、信任-15、敌意+20、民心-5、稳定-3，可产生陈情。" else "当事人可能拒绝；不保证招揽或议亲成功。"
                    "$anecdoteIssue · $problemJ · $argumentForIssue。$controversy"
                }
                "CASE_DECIDE" -> {
                    // If the case is found, a royal order (royalOrderId >= 0) selects a fixed label,
                    // otherwise the catalog name of its blueprint shows. A missing case leaves progress null, which
                    // prints as "null".
                    val root = CaseRules.findCase(fearNum, world)
                    val progress = if (root != null) {
                        if (root.royalOrderId >= 0) "王命强制陈情" else CaseCatalog.find(root.blueprint).name
                    } else {
                        null
                    }
                    // The mode chooses a fixed consequence sentence. Any mode not listed,
                    // including an empty one, falls through to the default text.
                    val order = when (problemJ) {
                        "依法追究" -> "移交核实责任人，清理官职，地方腐败-4、民心+3；不执行死刑。"
                        "制度改革" -> "地方腐败-6、民心+3，中央行政+1；不是一键消灭腐败。"
                        "强制处置" -> "民心-6、稳定-5，地方民心-8；免职者忠诚-25，不补足刑事证据。"
                        "纠正王命" -> "解除尚存强制安排、赔偿；不恢复为自愿关系。"
                        "行政撤换" -> "解除在册官职，忠诚-25；没有刑事定罪。"
                        else -> "保留已登记材料与未明责任，不凭空奖励国库。"
                    }
                    "$progress · 拟$problemJ。$order"
                }
                "CANAL" -> {
                    // The target is the starting town and the objective is the destination town;
                    // both are matched by string id.
                    val start = territories.firstOrNull { it.id == fearNum }
                    "${start?.name} → ${territories.firstOrNull { it.id == evidencePaper }?.name}"
                }
                "DECLARE_WAR" -> {
                    // command.region must be a key in world.neighbors, because the !! on the
                    // lookup throws otherwise.
                    val invading = TurnEngine.listArmies(world).firstOrNull { it.id == fearNum }
                    "${invading?.name} → ${world.neighbors[command.region]!!.name}"
                }
                "ROYAL_CONTRACT" -> {
                    // The objective is resolved to a display name through RoyalEvents, and
                    // command.level is shown as the reward amount.
                    val case = RoyalEvents.targetName(evidencePaper, world)
                    "$case · $problemJ · 赏格${command.level}万两。发布时民心-4、稳定-2、渗透+8；成功另有民心-7、稳定-4。失败返40%，状态改变返80%。"
                }
                else -> ""
            }
            // The impact text is the name line, a newline, the TaskEffects description and a fixed
            // rule text. Only ASSASSINATE appends the extra warning. For a CANAL from town "A" to
            // town "B" the first line reads "A → B"; an unlisted type gives an empty first line.
            val impact = "$name\n${TaskEffects.describe(world, command)}。事务随连续时间推进，最多同时办理3项。${if (knownF == "ASSASSINATE") "此为游戏内暴力行动，不保证成功，无论成败民心-6、稳定-8，增加暴露与追查。目标死亡无法撤销。" else ""}"
            // The preview always wraps exactly this one command with live = false. Making
            // eventState non-null is what opens the preview dialog in render.
            eventState.value = Preview(listOf(command), impact, fallback = false)
        }
    }

    @Composable
    fun render() {
        // Any variant other than 0 takes the wrapper branch.
        when (variant) {
            0 -> {
                // Remembered per composition and shared with ContextPageLayout. When it is true,
                // the info dialog further down is shown.
                val originScrolled = remember { mutableStateOf(false) }
                val listThemeStyle = GameScreenCodec.rememberStateHolder()
                // An open chat (ChatHost.kt) takes the place of the scaffold; the dialogs below stay.
                if (!chatShown(controller, gameState.value.world, AskReference3(controller, gameState, onAction, eventState)))
                Scaffold(bottomBar = { PanelBottomBar(selectedKey, gameState) }) { padding ->
                    ContextPageLayout(padding, sessionState, listThemeStyle, gameState, controller, originScrolled, selectedKey, onAction, eventState, titleKey, prefs, density)
                }
                // The message dialog and the task board need a loaded world, so both are skipped
                // until one exists.
                val s2 = gameState.value.world
                if (s2 != null) {
                    val worldMessage = gameState.value.message
                    if (worldMessage != null) {
                        // The command callback routes back into publishEvent, so commands raised
                        // from a message get the same validation and preview as commands from the
                        // screen.
                        ModularIntentSpec(
                            worldMessage,
                            MessageDismiss(controller),
                            AskReference2(controller, gameState, onAction, eventState),
                            DetailOpener(controller),
                            s2
                        )
                    }
                    // Slot choices from the task board go through SlotSelection, which receives
                    // the slot, detail and game state it can change.
                    GameScreenCodec.TaskBoard(controller, s2, SlotSelection(slotState, detailState, gameState, detailKey))
                }
                // A non-null slot keeps this dialog open. Dismissing it resets the slot to null.
                val slot = slotState.value
                if (slot != null) {
                    AlertDialog(
                        onDismissRequest = { slotState.value = null },
                        confirmButton = { SlotConfirmButton(slot, controller, eventState, detailState, slotState, detailKey, onAction) },
                        dismissButton = { CancelSlotButton(slotState) },
                        title = { SlotDialogTitle() },
                        text = { SlotDialogText(detailState, gameState, slot) }
                    )
                }
                // Dismissing the dialog or pressing its confirm button clears the flag that opens
                // it.
                if (originScrolled.value) {
                    AlertDialog(
                        onDismissRequest = { originScrolled.value = false },
                        confirmButton = { InfoConfirmButton(originScrolled) },
                        title = { InfoDialogTitle() },
                        text = { InfoDialogText(gameState) }
                    )
                }
                // While sessionState is true the new-game dialog stays up, and closing it sets the
                // flag back to false.
                if (sessionState.value) {
                    NewGameDialog({ sessionState.value = false }, NewGameRequest(controller, sessionState, selectedKey))
                }
                // The preview dialog reads the captured planningState. Dismissing it clears
                // eventState, which drops the pending command.
                val planningState = eventState.value
                if (planningState != null) {
                    AlertDialog(
                        onDismissRequest = { eventState.value = null },
                        confirmButton = { SettingsComposable(controller, planningState, onAction, eventState, gameState)() },
                        dismissButton = { CancelPreviewButton(eventState) },
                        title = { PreviewDialogTitle() },
                        text = { PreviewDialogText(planningState, gameState) }
                    )
                }
            }
            else -> {
                val localDensity = LocalDensity.current
                // Screen density is kept; only fontScale changes, multiplied by density.g(). For
                // example, a fontScale of 1.0 and a g() value of 1.2 give 1.2.
                val scaledDensity = Density(localDensity.density, density.floatValue * localDensity.fontScale)
                val versionThresholdSnapshot = gameState.value.world
                // When no world is loaded, the setting falls back to a fixed literal, while
                // LocalWorld is given null.
                val fieldPath = versionThresholdSnapshot?.setting ?: "工业初兴"
                CompositionLocalProvider(
                    LocalDensity provides scaledDensity,
                    LocalEraName provides fieldPath,
                    LocalWorld provides gameState.value.world
                ) {
                    // The new variant-0 instance receives the same state objects, so changes made
                    // inside it are visible to this wrapper and to callers.
                    EventPanelContent(sessionState, controller, selectedKey, gameState, onAction, eventState, titleKey, prefs, density, slotState, detailState, detailKey).render()
                }
            }
        }
    }
}
