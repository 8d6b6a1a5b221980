/*
 * The parts EventPanelContent's game screen is built from: the bottom navigation bar, the page
 * under it (WorldHeaderContent) with the selected tab (GameMenu's MenuTabContent), the four tabs,
 * the world locals, and the dialogs of a task slot, of the world's particulars and of a command
 * preview, whose confirm button (SettingsComposable kind 0) replays the previewed commands.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chronicle.model.ActionLabels
import app.chronicle.model.Command
import app.chronicle.model.impact
import app.chronicle.model.ModelSpec
import app.chronicle.model.Preview
import app.chronicle.model.World

/** The setting ("古代王朝"/"工业初兴") and the world the screen shows, provided by EventPanelContent variant 1. */
val LocalEraName: ProvidableCompositionLocal<Any?> get() = LocalSecondaryValue
val LocalWorld: ProvidableCompositionLocal<Any?> get() = LocalPrimaryValue
val LocalSettingName: ProvidableCompositionLocal<Any?> get() = LocalSecondaryValue
val LocalWorldState: ProvidableCompositionLocal<Any?> get() = LocalPrimaryValue

/** The navigation bar: 剧情/朝政/世界/档案 (TabBarContent mode 0). */
@Composable
fun PanelBottomBar(selectedKey: MutableIntState, gameState: MutableState<UiState>) {
    NavigationBar { TabBarContent(selectedKey, gameState).invoke(this, currentComposer, 0) }
}

/** The page under the navigation bar (WorldHeaderContent) with the scaffold's padding. */
@Composable
fun ContextPageLayout(
    padding: PaddingValues,
    sessionState: MutableState<Boolean>,
    pager: SaveableStateHolder,
    gameState: MutableState<UiState>,
    controller: GameViewModel,
    infoOpen: MutableState<Boolean>,
    selectedKey: MutableIntState,
    revisionState: MutableLongState,
    eventState: MutableState<Preview?>,
    themeState: MutableIntState,
    prefs: SharedPreferences,
    density: MutableFloatState,
) {
    WorldHeaderContent(
        sessionState, pager, gameState, controller, infoOpen, selectedKey, revisionState, eventState, themeState, prefs, density,
    ).invoke(padding)
}

/** The selected tab of a loaded world (GameMenu's MenuTabContent). */
@Suppress("UNCHECKED_CAST")
@Composable
fun GameContent(
    world: World,
    viewModel: GameViewModel,
    uiState: MutableState<UiState>,
    revisionState: MutableLongState,
    eventState: MutableState<*>,
    sessionState: MutableState<Boolean>,
    themeState: MutableIntState,
    prefs: SharedPreferences,
    scaleState: MutableFloatState,
    tab: MutableIntState,
) {
    MenuTabContent(
        world, viewModel, uiState, revisionState, eventState as MutableState<Preview?>, sessionState, themeState, prefs, scaleState, tab,
    )
}

/** 剧情: the story page (contentPanel); action strings go to perform, commands to the preview. */
@Composable
fun OverviewTab(world: World, state: UiState, vm: GameViewModel, perform: (String) -> Unit, onCommand: (Command) -> Unit) {
    contentPanel(world, state, vm, perform, onCommand, currentComposer, 0)
}

/** 朝政: the government page (genealogyPanel → CategoryPage); its orders go to the preview. */
@Composable
fun ActionsTab(world: World, vm: GameViewModel, onCommand: (Command) -> Unit) {
    genealogyPanel(0, vm, currentComposer, onCommand, world)
}

/** 世界: the regions page (chapterPanel); its orders go to the preview. */
@Composable
fun PeopleTab(world: World, index: Int, vm: GameViewModel, onCommand: (Command) -> Unit) {
    chapterPanel(world, index, vm, onCommand, currentComposer, 0)
}

/** 档案: saves, history, model centre and settings (gameScreen). */
@Composable
fun SettingsTab(
    state: UiState,
    vm: GameViewModel,
    onExit: () -> Unit,
    themeIndex: Int,
    onThemeChange: (Int) -> Unit,
    textScale: Float,
    onTextScaleChange: (Float) -> Unit,
) {
    gameScreen(state, vm, onExit, themeIndex, onThemeChange, textScale, onTextScaleChange, currentComposer, 0)
}

/** The new-world dialog (choicePanel); confirming starts the game (WorldCreationLambda). */
@Suppress("UNCHECKED_CAST")
@Composable
fun NewGameDialog(onDismiss: () -> Unit, request: NewGameRequest) {
    choicePanel(onDismiss, request as Function11<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>, currentComposer, 0)
}

typealias NewGameRequest = WorldCreationLambda

/** The message dialog's 知道了: the message line is cleared. */
fun MessageDismiss(controller: GameViewModel): () -> Unit = { controller.clearStatusMessage() }

/** The message dialog's 世界总览: the realm's figures become the message. */
fun DetailOpener(controller: GameViewModel): () -> Unit = { controller.showOverview() }

/**
 * A task chosen on the task board: its slot opens the slot dialog, its id and remaining days are
 * kept so the dialog still names the same task when the queue moves.
 */
fun SlotSelection(
    slotState: MutableState<Int?>,
    detailState: MutableState<String>,
    gameState: MutableState<UiState>,
    detailKey: MutableIntState,
): (Int) -> Unit = { slot ->
    val task = gameState.value.world?.pending?.getOrNull(slot)
    if (task != null) {
        detailState.value = task.id.toString()
        detailKey.intValue = task.remainingDays
        slotState.value = slot
    }
}

@Composable
fun SlotDialogTitle() = Text("撤销事务")

@Composable
fun SlotDialogText(detailState: MutableState<String>, gameState: MutableState<UiState>, slot: Int) {
    val task = gameState.value.world?.pending?.firstOrNull { it.id.toString() == detailState.value }
    if (task == null) {
        Text("事务已完成或不存在。")
    } else {
        Text("第${slot + 1}项：${ActionLabels.labelFor(task.command)} · 尚需${task.remainingDays}日 · 预留${task.escrow}万两。\n撤销即刻生效，返还80%预留资金。")
    }
}

/** The slot dialog's confirm button (PanelContent variant 2: PanelClickAction under IconContents' label). */
@Composable
fun SlotConfirmButton(
    slot: Int,
    controller: GameViewModel,
    eventState: MutableState<Preview?>,
    detailState: MutableState<String>,
    slotState: MutableState<Int?>,
    detailKey: MutableIntState,
    revisionState: MutableLongState,
) {
    PanelContent(slot, controller, eventState, detailState, slotState, detailKey, revisionState).invoke(currentComposer, 0)
}

/**
 * The slot dialog's confirm action: previews CANCEL_TASK for the chosen task (its id in the
 * detail state) and closes the dialog. publishEvent reads the world from the view model's current state.
 */
@Suppress("UNCHECKED_CAST")
class PanelClickAction(
    private val slot: Int,
    private val controller: GameViewModel,
    private val detailState: MutableState<*>,
    private val eventState: MutableState<*>,
    private val slotState: MutableState<*>,
    private val detailKey: MutableIntState,
    private val revisionState: MutableLongState,
) : () -> Unit {
    override fun invoke() {
        val command = Command("CANCEL_TASK", target = detailState.value as String)
        (slotState as MutableState<Int?>).value = null
        (detailState as MutableState<String>).value = ""
        detailKey.intValue = 0
        EventPanelContent.publishEvent(
            controller, mutableStateOf(controller.uiStateFlow.value), revisionState, eventState as MutableState<Preview?>, command,
        )
    }
}

/** The label of the slot dialog's confirm button. */
object IconContents {
    @JvmField
    val panelButtonIcon: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("预览撤销") }
}

@Composable
fun CancelSlotButton(slotState: MutableState<Int?>) {
    TextButton(onClick = { slotState.value = null }) { Text("返回") }
}

@Composable
fun InfoConfirmButton(infoOpen: MutableState<Boolean>) {
    TextButton(onClick = { infoOpen.value = false }) { Text("知道了") }
}

@Composable
fun InfoDialogTitle() = Text("山河纪年")

/** The world's particulars: its realm, ruler, era, setting, date and slot. */
@Composable
fun InfoDialogText(gameState: MutableState<UiState>) {
    val state = gameState.value
    val world = state.world
    if (world == null) {
        Text("尚未开局。")
    } else {
        Text("${world.name} · 君主${world.ruler} · ${world.era}纪元 · ${world.setting}\n${world.describeDate} · 存档槽${state.slot}")
    }
}

@Composable
fun CancelPreviewButton(eventState: MutableState<Preview?>) {
    TextButton(onClick = { eventState.value = null }) { Text("放弃拟旨") }
}

@Composable
fun PreviewDialogTitle() = Text("拟旨预览")

/** What the previewed commands are and what they will cost and change. */
@Composable
fun PreviewDialogText(preview: Preview, gameState: MutableState<UiState>) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        preview.commands.forEach { Text(ActionLabels.labelFor(it)) }
        Text(preview.impact)
        if (gameState.value.busy) Text("上一道旨意尚在办理。")
    }
}

/**
 * SettingsComposable's confirm buttons: a command preview's 确认执行 replays the previewed commands on the
 * revision they were checked on (DispatchAction2 kind 2, TurnReplayCoroutine), a model's 下载并校验 starts
 * the download and closes the install dialog (kind 4).
 */
typealias DialogAction = DispatchAction2

/** SettingsComposable's 查看许可 (kind 18): the model's repository page with its licence (ActionCallback). */
fun ContextAction(kind: Int, context: Context, spec: ModelSpec): () -> Unit {
    val open = ActionCallback(kind, context, spec)
    return { open.invoke() }
}

/**
 * The 模型 section of the archive tab: the offline model centre, reopened after it is closed. The centre is a
 * whole-window screen (its own bar insets, a scrolling middle between its header and its pinned action row), so it
 * opens over the game in a full-window dialog; back closes it as its 关闭 does.
 */
object DisplayModePanel {
    @Composable
    fun modelPanel(vm: GameViewModel) {
        val open = androidx.compose.runtime.saveable.rememberSaveable { androidx.compose.runtime.mutableStateOf(true) }
        if (open.value) {
            Dialog(
                onDismissRequest = {
                    vm.repository.saveSettings()
                    open.value = false
                },
                properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
            ) { ModelCentre(vm, open) }
        }
        TextButton(onClick = { open.value = true }) { Text("打开离线模型中心") }
    }
}
