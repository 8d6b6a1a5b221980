/*
 * The click handlers and labels the story, choice and card contents build by name (StoryComposable,
 * OptionChipContent, ComposeContentLambda, SettingsPanelLambda): the commands of a case, an
 * encounter, a foreign ruler and a consort, the chips' clicks, the person, ask and import cards'
 * clicks, and the profile viewer the story cards open people, cases and kin through.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.chronicle.model.CaseBlueprint
import app.chronicle.model.Command
import app.chronicle.model.Encounter
import app.chronicle.model.FamilyMember
import app.chronicle.model.ForeignCrown
import app.chronicle.model.Investigation
import app.chronicle.model.ModelSpec
import app.chronicle.model.Person
import app.chronicle.model.PolicyPlan
import app.chronicle.model.GameAction
import app.chronicle.model.World

/** Opens the full record of what a story card shows: a case, a person, a foreign house, a household member. */
interface ProfileViewer {
    fun openCase(case: Investigation)
    fun openPerson(person: Person)
    fun openBranch(branch: ForeignCrown, index: Int, onCommand: (Command) -> Unit)
    fun openMember(member: FamilyMember)
    fun openRelative(member: FamilyMember)
}

/** A preview's command group (game.CommandGroup = PolicyPlan): the text over its commands. */
val PolicyPlan.title: String get() = explanation

/** ComposeLambda kind 3's surface body: the navigation bar of the tabs (PanelBottomBar). */
@Suppress("UNCHECKED_CAST")
fun PanelContent(mode: MutableIntState, state: MutableState<*>): @Composable () -> Unit = { PanelBottomBar(mode, state as MutableState<UiState>) }

/** The rumour that brought a case of this kind to court. */
val CaseBlueprint.summary: String get() = rumor

/** Hearing a case: 御前受理 at court or 暗访 in disguise (CASE_OPEN, the route in mode). */
fun Investigation.hearingCommand(choice: String): Command = Command("CASE_OPEN", target = id, mode = choice)

/** A bond with an encounter: 结交, 义亲 or 婚配 in mode, 自愿/强制 in disguise (ENCOUNTER_KIN). */
fun bondCommand(person: Person, bond: String, consent: String): Command =
    Command("ENCOUNTER_KIN", target = person.id.toString(), mode = bond, disguise = consent)

/** A consort candidate's visit: the member is made reachable for a talk (FAMILY_CONTACT). */
fun FamilyMember.visitCommand(): Command = Command("FAMILY_CONTACT", target = id.toString())

/** A willing consort candidate summoned to court (CONSORT_ACCEPT). */
fun FamilyMember.summonCommand(): Command = Command("CONSORT_ACCEPT", target = id.toString())

/** Starts the package's download; the count restarts at 0 and the manager's state reports the rest. */
fun LocalModelManager.download(spec: ModelSpec, progress: MutableIntState) {
    progress.intValue = 0
    startDownload(spec, false)
}

/** A person as the appointment card shows them: their present role. */
val Person.status: String get() = role

/** The model's import state: a file being copied in, or checked and loaded. */
typealias Busy = ModelState
val ModelState.importing: Boolean get() = working
val ModelState.verifying: Boolean get() = loading

object CourtLabels {
    val caseFile: @Composable RowScope.() -> Unit = { Text("查看案卷") }
    val profile: @Composable RowScope.() -> Unit = { Text("人物档案") }
    val release: @Composable RowScope.() -> Unit = { Text("释放") }
}

object ConsortLabels {
    val visit: @Composable RowScope.() -> Unit = { Text("探访") }
    val summon: @Composable RowScope.() -> Unit = { Text("召入宫中") }
}

object HouseholdLabels {
    val previousPage: @Composable RowScope.() -> Unit = { Text("上一页") }
    val nextPage: @Composable RowScope.() -> Unit = { Text("下一页") }
}

object DecreeLabels {
    val reply: @Composable RowScope.() -> Unit = { Text("拟为旨意") }
}

object ModelLabels {
    val download: @Composable RowScope.() -> Unit = { Text("下载并校验") }
}

@Composable
fun EncounterLabel(person: Person, encounter: Encounter) =
    Text("${person.name} · ${encounter.relationship}${if (encounter.recruited) " · 已延揽" else ""}")

@Composable
fun BranchLabel(branch: ForeignCrown) = Text(if (branch.alive) "${branch.name}档案" else "${branch.name}（已故）")

@Composable
fun MemberLabel(member: FamilyMember) = Text("${member.name}档案")

@Composable
fun RelativeLabel(member: FamilyMember) = Text("${member.name} · ${member.role}")

/**
 * A chip of a choice row (OptionChipContent): the label becomes the choice; a choice made under the
 * previous label (a name typed in valueState) is cleared. kind tells the two rows apart (0 the
 * organizations' kinds, 1 the local units' kinds).
 */
class ChipClickAction(
    private val label: String,
    private val selected: MutableState<*>,
    private val value: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (selected.value == label) return
        (selected as MutableState<Any?>).value = label
        if (value.value is String) (value as MutableState<Any?>).value = ""
    }
}

/** A chip's label text. */
fun LabelContent(label: String, kind: Int): @Composable () -> Unit = { Text(label) }

/** The model card's button: it opens what the flag governs (the model centre). */
@Suppress("UNCHECKED_CAST")
fun StateAction(state: MutableState<*>, kind: Int): () -> Unit = { (state as MutableState<Boolean>).value = true }

object ModelCardSingletons {
    val buttonContent: @Composable RowScope.() -> Unit = { Text("打开模型中心") }
}

/** A person card's button: the person is handed to onPick, then the picker closes (onDismiss). */
class PersonAction(
    private val onDismiss: Function0<*>,
    private val onPick: Function1<*, *>,
    private val person: Person,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (onPick as (Person) -> Unit)(person)
        onDismiss.invoke()
    }
}

fun PersonLabel(person: Person, kind: Int): @Composable RowScope.() -> Unit = { Text("任用${person.name}") }

fun WorldLabel(world: World, kind: Int): @Composable () -> Unit = { Text("就${world.name}时局发问") }

/** The ask panel's button: with a world loaded, the question goes to onAsk and the field empties. */
class AskAction(
    private val vm: GameViewModel,
    private val onAsk: Function1<*, *>,
    private val question: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (vm.uiStateFlow.value.world == null) return
        (onAsk as (String) -> Unit)((question.value as String).trim())
        (question as MutableState<Any?>).value = ""
    }
}

object AskButtonContent {
    val label: @Composable RowScope.() -> Unit = { Text("提问") }
}

/**
 * A hub file's import: its spec becomes the pending install (the licence dialog opens on it) and
 * the consent given for an earlier one is withdrawn. kind 2 is the import; the only form built.
 */
class ImportAction(
    private val spec: ModelSpec?,
    private val pending: MutableState<*>,
    private val consent: MutableState<*>,
    private val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        if (spec == null) return
        (pending as MutableState<Any?>).value = spec
        if (consent.value is Boolean) (consent as MutableState<Any?>).value = false
    }
}

object ImportButtonContent {
    val label: @Composable RowScope.() -> Unit = { Text("导入此文件") }
}

/** A read of the setting local that the decompiled button bodies leave behind (the value is unused). */
object UiLocals {
    val compositionLocal get() = LocalSettingName
}

/** R8's string outlines in the option card bodies (StringHelpers'): a builder or two pieces around a number. */
object TextJoins {
    fun appendAndBuild(builder: StringBuilder, value: Int, suffix: String): String = StringHelpers.appendIntString(builder, value, suffix)

    fun wrap(value: Int, prefix: String, suffix: String): String = StringHelpers.buildStringWithInt(value, prefix, suffix)
}

/** The option card of a content module (CONTENT_ENABLE): the command's card button (actionButton). */
fun ContentOptionButton(command: Command, onAction: (Command) -> Unit, composer: Composer, changed: Int) =
    actionButton(command, onAction, composer, changed)

/**
 * The map screen's session labels (ButtonContentLambda2 16/17: 返回游戏地图/返回地区列表, 查看游戏/地图沙盘):
 * hasGame tells whether the state holds an open sandbox session to return from (its flag set, or
 * the scene it edits). PanelContent's render (shell) belongs to this object too.
 */
object ChatSessionRenderer {
    /** The world map screen, drawn by PanelContent variant 0 (the same shape as ChatSessionComposable's map mode). */
    @JvmStatic
    @Composable
    fun render(world: World, slot: Int, onClose: () -> Unit, onAction: (GameAction) -> Unit, onRegion: (String) -> Unit) =
        WorldMapScreen(world, slot, onClose, onAction, onRegion)

    fun hasGame(state: MutableState<*>): Boolean = when (val value = state.value) {
        null -> false
        is Boolean -> value
        else -> true
    }
}
