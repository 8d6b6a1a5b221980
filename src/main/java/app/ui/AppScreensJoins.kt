/*
 * The names AppScreensKt's shells and TabBarContent call that stand in the tree under other names:
 * the restart lambdas are the Java invoker classes, the cached click handlers and initial-value
 * suppliers are the merged Function0/Function1 classes with the same kind numbers, and the panel
 * bodies are the clean composables with the same argument lists. The world, tour and household
 * read names the shells use are read-only views of the model's fields.
 */
package app.ui

import android.content.SharedPreferences
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import app.chronicle.model.ActionLabels
import app.chronicle.model.CaseFile
import app.chronicle.model.Command
import app.chronicle.model.Household
import app.chronicle.model.Journey
import app.chronicle.model.Nation
import app.chronicle.model.Preview
import app.chronicle.model.Project
import app.chronicle.model.impact
import app.chronicle.model.World

// Restart lambdas: each stores the shell's arguments and calls the shell again with them.
typealias LabelRestart = ComposeInvoker
typealias SectionCardRestart = ParamsInvoker
typealias InfoCardRestart = StyledInvoker
typealias ProgressRowRestart = TextHolder
typealias EmblemRestart = ContextInvoker
typealias ViewModelPanelRestart = ScreenInvoker
typealias WorldPanelRestart = ComposeDispatcher
typealias ContentPanelRestart = ContentDispatcher
typealias PanelRestart = DialogInvoker
typealias ActionsRestart = ContentInvoker
typealias ScreenRestart = SliderContent
typealias TwoArgRestart = ActionHandlerLambda

// Initial values, handlers and content lambdas with the same kinds as the shells use them.
typealias InitialValueFactory = DefaultValueProvider2
typealias DocumentResultHandler = ImagePickHandler
typealias ViewModelCallback = ActionHandler
typealias StateDismisser = StateResetAction
typealias IndexDismisser = CounterAdjustAction
typealias ProgressSupplier = PercentScaler
typealias BooleanInitializer = BoolProvider
typealias BoundCallback = InvokeCallbackAction
typealias OptionCardContent = SettingsPanelLambda
typealias Campaign = SetStateAction

/**
 * familyPanel's reader of the name prepared for the next child (kind 0), LazyInitializer's one
 * project kind; its other kinds are library initializers without public API, so that class stays out.
 */
fun FieldReader(kind: Int, household: Household): () -> Any? = { K.b_2.j(household.nextChildName) }

/** familyPanel's readers of the ruler's name (kind 3) and the era name (kind 4). */
fun WorldValueReader(world: World, kind: Int): () -> Any? = LabelSupplier(kind, world)

/** emblem's canvas: the landscape drawn with the scheme's fill and stroke colors. */
fun EmblemDrawer(fillColor: Long, strokeColor: Long): (Any?) -> Unit {
    val drawer = CanvasPathDrawer(Color(fillColor.toULong()), Color(strokeColor.toULong()))
    @Suppress("UNCHECKED_CAST")
    return drawer as (Any?) -> Unit
}

/** The realm the 朝政 page (genealogyPanel) shows, and the projects whose count keeps its project page in range. */
val World.genealogy: Nation get() = nation
val World.entries: List<Project> get() = projects

/** The household familyPanel shows, and the names it starts the naming form with. */
val World.dynasty: Household get() = household
val World.rulerName: String get() = ruler
val World.eraName: String get() = era

/** The name prepared for the next child, the third name the naming form edits (FieldReader reads it). */
val Household.name: String get() = nextChildName

/** The royal tour statusCard shows. */
val World.tour: Journey? get() = journey
val Journey.regionIndex: Int get() = region
val Journey.companionId: Int get() = companion
val Journey.title: String get() = mode

/** The case file's state line, shown after the card's fixed prefix. */
val CaseFile.title: String get() = status

/**
 * appearanceScreen's body: the game screen with the scaled text and the world locals
 * (EventPanelContent variant 1). uiState is collectAsState's state; the screen only reads it.
 */
@Suppress("UNCHECKED_CAST")
fun AppearanceBody(
    density: MutableFloatState,
    uiState: State<UiState>,
    sessionState: MutableState<*>,
    vm: GameViewModel,
    selectedKey: MutableIntState,
    revisionState: MutableLongState,
    eventState: MutableState<*>,
    themeState: MutableIntState,
    prefs: SharedPreferences,
    slotState: MutableState<*>,
    detailState: MutableState<*>,
    detailKey: MutableIntState,
): @Composable () -> Unit = {
    EventPanelContent(
        density, uiState as MutableState<UiState>, sessionState as MutableState<Boolean>, vm, selectedKey, revisionState,
        eventState as MutableState<Preview?>, themeState, prefs, slotState as MutableState<Int?>,
        detailState as MutableState<String>, detailKey,
    ).render()
}

/** gameScreen's body: the 档案 page's four sections (TabContent). */
@Suppress("UNCHECKED_CAST")
fun MainScreenBody(
    tabSelection: MutableState<*>,
    vm: GameViewModel,
    state: UiState,
    quickExportLauncher: Any,
    archiveState: MutableIntState,
    onExit: Function0<Unit>,
    exportLauncher: Any,
    importLauncher: Any,
    noticeState: MutableState<*>,
    themeIndex: Int,
    onThemeChange: Function1<Int, Unit>,
    textScale: Float,
    onTextScaleChange: Function1<Float, Unit>,
    versionName: String?,
): @Composable ColumnScope.() -> Unit = {
    TabContent(
        tabSelection as MutableState<String>, vm, state, quickExportLauncher, archiveState, onExit, exportLauncher, importLauncher,
        noticeState as MutableState<app.chronicle.model.Entry?>, themeIndex, onThemeChange, textScale, onTextScaleChange,
        versionName.orEmpty(),
    ).invoke(this)
}

/** choicePanel's confirm slot: the new-world form's start button. */
@Suppress("UNCHECKED_CAST")
fun ChoiceFormBody(
    onConfirm: Function11<Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Any?, Unit>,
    first: MutableState<*>, second: MutableState<*>, third: MutableState<*>, fourth: MutableState<*>, fifth: MutableState<*>,
    sixth: MutableState<*>, seventh: MutableState<*>, eighth: MutableState<*>, ninth: MutableState<*>,
    tutorial: MutableState<*>, protection: MutableState<*>,
): @Composable () -> Unit = {
    NewWorldConfirmButton(
        { a, b, c, d, e, f, g, h, i, j, k -> onConfirm.invoke(a, b, c, d, e, f, g, h, i, j, k) },
        first as MutableState<String>, second as MutableState<String>, third as MutableState<String>,
        fourth as MutableState<String>, fifth as MutableState<String>, sixth as MutableState<String>,
        seventh as MutableState<String>, eighth as MutableState<String>, ninth as MutableState<String>,
        tutorial as MutableState<Boolean>, protection as MutableState<Boolean>,
    )
}

/** choicePanel's text slot: the new-world form's fields. */
@Suppress("UNCHECKED_CAST")
fun ChoiceFormBody(
    first: MutableState<*>, second: MutableState<*>, third: MutableState<*>, fourth: MutableState<*>, fifth: MutableState<*>,
    showAdvanced: MutableState<*>, sixth: MutableState<*>, seventh: MutableState<*>, eighth: MutableState<*>,
    seed: MutableState<*>, tutorial: MutableState<*>, protection: MutableState<*>,
): @Composable () -> Unit = {
    NewWorldForm(
        first as MutableState<String>, second as MutableState<String>, third as MutableState<String>,
        fourth as MutableState<String>, fifth as MutableState<String>, showAdvanced as MutableState<Boolean>,
        sixth as MutableState<String>, seventh as MutableState<String>, eighth as MutableState<String>,
        seed as MutableState<String>, tutorial as MutableState<Boolean>, protection as MutableState<Boolean>,
    )
}

/**
 * familyPanel's 命名 body (CharacterPanelContent). Its confirm codes 0, 1 and 2 stand for the ruler's
 * name, the era name and the name prepared for the next child; each goes out as the family rule's
 * command with the edited name in target.
 */
@Suppress("UNCHECKED_CAST")
fun NamingBody(
    roleState: MutableState<*>,
    rulerNameState: MutableState<*>,
    onAction: (Command) -> Unit,
    eraNameState: MutableState<*>,
    childNameState: MutableState<*>,
    household: Household,
    pageState: MutableIntState,
    world: World,
    targetState: MutableIntState,
    renameState: MutableState<*>,
): @Composable ColumnScope.() -> Unit = {
    val names = listOf(rulerNameState, eraNameState, childNameState) as List<MutableState<String>>
    val types = listOf("RULER_NAME", "ERA", "CHILD_NAME_PLAN")
    CharacterPanelContent(
        roleState as MutableState<String>, names[0], { code -> onAction(Command(types[code], target = names[code].value.trim())) },
        names[1], names[2], household, pageState, world, targetState, renameState as MutableState<String>,
    ).invoke(this)
}

/** actionsPanel's body: the departure form (InspectionPanel) for the region at regionIndex. */
@Suppress("UNCHECKED_CAST")
fun TourPlanBody(
    kindState: MutableState<*>,
    modeState: MutableState<*>,
    disguiseState: MutableState<*>,
    objectiveState: MutableState<*>,
    daysState: MutableIntState,
    world: World,
    companionState: MutableIntState,
    regentState: MutableIntState,
    regionIndex: Int,
    onAction: (Command) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    InspectionPanel(
        kindState as MutableState<String>, modeState as MutableState<String>, disguiseState as MutableState<String>,
        objectiveState as MutableState<String>, daysState, world, companionState, regentState, regionIndex, onAction,
    )
}

/** genealogyPanel's body: the 朝政 page (CategoryPage) with its category and project page; its orders go to onAction (the preview). */
@Suppress("UNCHECKED_CAST")
fun GenealogyBody(
    world: World,
    selection: MutableState<*>,
    onAction: (Command) -> Unit,
    vm: GameViewModel,
    nation: Nation,
    pageState: MutableIntState,
): @Composable ColumnScope.() -> Unit = {
    CategoryPage(world, selection as MutableState<String>, onAction, vm, nation, pageState)
}

/** genealogyPanel's effect: keeps the project page within the pages the project list has. */
fun SizeEffect(world: World, pageState: MutableIntState, completion: Any?): suspend kotlinx.coroutines.CoroutineScope.() -> Unit = {
    PageIndexClamp(world, pageState).clamp()
}

/** The command an option card (optionButton) carries is the one actionButton shows. */
fun EventPanelContent.Companion.ask(
    controller: GameViewModel,
    gameState: MutableState<*>,
    onAction: MutableLongState,
    eventState: MutableState<*>,
    command: Command,
) {
    @Suppress("UNCHECKED_CAST")
    EventPanelContent.publishEvent(controller, gameState as MutableState<UiState>, onAction, eventState as MutableState<Preview?>, command)
}

/** A preview sender (the 剧情 page's AskFunctionRef, the chat's AskReference3) that also takes a parsed decree whole. */
interface PlanSender {
    fun plan(plan: Preview)
}

/**
 * A parsed decree (拟定旨意, 拟为旨意: up to three commands) goes to the preview whole: each command is checked and
 * described as publishEvent does one; the accepted ones are listed and carried out together, a refused one is shown
 * with its reason. With none accepted, the plan's explanation and the reasons show as a message.
 */
fun EventPanelContent.Companion.publishPlan(
    controller: GameViewModel,
    gameState: MutableState<*>,
    onAction: MutableLongState,
    eventState: MutableState<*>,
    plan: Preview,
) {
    val world = (gameState.value as UiState).world ?: return
    val reasons = plan.commands.map { it to ActionLabels.validate(world, it, null) }
    val accepted = reasons.filter { it.second == null }.mapNotNull { (command, _) ->
        mutableStateOf<Any?>(null).also { ask(controller, gameState, onAction, it, command) }.value as Preview?
    }
    val refused = reasons.mapNotNull { (command, reason) -> reason?.let { "${ActionLabels.labelFor(command)}：$it" } }
    @Suppress("UNCHECKED_CAST")
    if (accepted.isEmpty()) controller.showMessage((listOf(plan.explanation) + refused).joinToString("\n"))
    else (eventState as MutableState<Preview?>).value =
        Preview(accepted.flatMap { it.commands }, (accepted.map { it.impact } + refused).joinToString("\n"), plan.fallback)
}

/** The organizations EventPanelContent looks orders up in (world.organizations.entries): the intelligence service's. */
val World.organizations: app.chronicle.model.Intelligence get() = intelligence
val app.chronicle.model.Intelligence.entries: List<app.chronicle.model.OrganizationIntel> get() = organizations
