/*
 * Names the government, story and province panels read: the lambda classes they build under other
 * names (an action that steps a page is CounterAdjustAction, a card's click handlers are
 * UiActionLambda's kinds, a level label is LevelContent), the labels of their buttons, and the
 * model fields they read under the names of the first screens (a town's clerk is its registrar, a
 * territory's polity its owner, a region's funds its budget ...).
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.chronicle.model.ArmyUnit
import app.chronicle.model.ChapterRecord
import app.chronicle.model.Command
import app.chronicle.model.Encounter
import app.chronicle.model.Exhibit
import app.chronicle.model.FamilyMember
import app.chronicle.model.ForeignCrown
import app.chronicle.model.GuardOffice
import app.chronicle.model.Household
import app.chronicle.model.Investigation
import app.chronicle.model.MapPlace
import app.chronicle.model.MapTerritory
import app.chronicle.model.ModelSpec
import app.chronicle.model.Nation
import app.chronicle.model.Neighbor
import app.chronicle.model.Person
import app.chronicle.model.Project
import app.chronicle.model.Region
import app.chronicle.model.SovereignState
import app.chronicle.model.Town
import app.chronicle.model.UrbanWork
import app.chronicle.model.WarFront
import app.chronicle.model.World

/** A pager button of a list: kind 11 steps back, 12 forward. */
typealias PageAction = CounterAdjustAction

/** A card's click handlers: an exhibit's review (kind 3), a scenario's apply (kind 18). */
typealias SceneActionLambda = UiActionLambda

/** The message row's dismiss: ViewModelActions kind 8 clears the message. */
fun ViewModelActionLambda(vm: GameViewModel, kind: Int): () -> Unit = { ViewModelActions(vm, kind).invoke() }

/** A flag set or cleared by a button (StateResetAction's kinds; 2 clears it). */
fun StateActionLambda(state: MutableState<Boolean>, kind: Int): () -> Unit = { StateResetAction(state, kind).invoke() }

/**
 * The submit of a text field (SceneContentLambda kind 2): the trimmed text goes to onSubmit, the
 * counter of submissions rises by one and the field is emptied. kind is the merged click class's
 * selector; 1 is the submit, the only form the panels build.
 */
class SubmitActionLambda(
    private val onSubmit: (String) -> Unit,
    private val counter: MutableIntState,
    private val input: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onSubmit(input.value.trim())
        counter.intValue += 1
        input.value = ""
    }
}

/** An army's name as a chip's label (ContentComposable kind 0). */
@Composable
fun HouseholdCompanion(army: ArmyUnit) = ContentComposable(army, 0).invoke(currentComposer, 0)

object ExhibitLabels {
    val reviewButtonContent: @Composable RowScope.() -> Unit = { Text("独立复核") }
}

object SceneLabels {
    val noticeActionContent: @Composable RowScope.() -> Unit = { Text("收起") }
    val submitButtonContent: @Composable RowScope.() -> Unit = { Text("提交") }
}

object ScenarioLabels {
    val applyButtonContent: @Composable RowScope.() -> Unit = { Text("应用到地图") }
}

/** The label of an upgrade button: "升级X至N级" (LevelContent kind 2 with the building). */
typealias ButtonContentRenderer2 = LevelContent

/** The chat reply being streamed (its partial text) and the model's loading flag. */
typealias StreamState = ChatUiState
typealias GenerationState = ModelState

// Model fields under the names the panels read.
val MapTerritory.ownerId: String get() = polityId
val MapTerritory.owner: String get() = polityId
val MapPlace.ownerId: String get() = polityId
val Region.publicOrder: Int get() = security
val Region.governorId: Int get() = official
val Region.budget: Long get() = funds
val Region.baseline: Long get() = population
val World.officials: List<Person> get() = people
val World.provinces: List<Region> get() = regions
val World.dynasties: List<Neighbor> get() = neighbors
val Neighbor.militaryPower: Int get() = strength
val Neighbor.diplomacy: Int get() = relation
val Neighbor.military: Int get() = strength
val Nation.army: Int get() = military
val Nation.navy: Int get() = infrastructure
val SovereignState.budget: GuardOffice get() = guard
val SovereignState.branches: List<ForeignCrown> get() = foreign
val GuardOffice.guardSpend: Long get() = upkeep
val ForeignCrown.detained: Boolean get() = captive
val Household.children: List<FamilyMember> get() = members
val UrbanWork.daysLeft: Int get() = remainingDays
val UrbanWork.funded: Long get() = paid
val WarFront.mobilizedDays: Int get() = days
val ChapterRecord.epilogue: String get() = (listOf(title) + facts + assessment).joinToString("\n")
val Town.registrarId: Int get() = clerk
val Town.provinceIndex: Int get() = region
val Person.active: Boolean get() = alive
val Person.title: String get() = role
/** Age in quarters, as the rules count it (72 = of age: EncounterFold offers 婚配 from there, as validateEncounter allows it). */
val Person.age: Int get() = ageQuarters
val Person.history: List<String> get() = memories
val Encounter.personId: Int get() = person
val Encounter.sawCredentials: Boolean get() = knowsIdentity
val Encounter.bond: String get() = relationship
val FamilyMember.voluntary: Boolean get() = willing
val FamilyMember.relation: Int get() = relationship
fun FamilyMember.ageOn(day: Int): Int = age(day)
val Investigation.typeKey: String get() = blueprint
val Investigation.royalOrder: Int get() = grievancePerson
val Investigation.heard: Boolean get() = accepted
val Investigation.evidence: List<Exhibit> get() = exhibits
val Investigation.note: String get() = followup

/** Who brought the case: the appellant of a royal order, else the witness who filed it. */
val Investigation.petitionerId: Int get() = if (grievancePerson >= 0) grievancePerson else witness
val Exhibit.reviewed: Boolean get() = verified
val Exhibit.subtitle: String get() = kind
val Exhibit.summary: String get() = detail
fun Exhibit.score(): Int = scoreValue()

/** A model to download: one that fails the catalogue's check needs the hub's authorization first. */
val ModelSpec.gated: Boolean get() = runCatching { validate() }.isFailure
val ModelSpec.summary: String get() = "$repo · 许可$license"
val ModelSpec.size: String get() = "${bytes / 1_048_576}MB"

/** The labels of the treasury buttons (CountryPanelContent kind 0: TAX_DOWN, TAX_UP, REPAY). */
object PanelButtonLabels {
    val leftButtonLabel: @Composable RowScope.() -> Unit = { Text("减税") }
    val middleButtonLabel: @Composable RowScope.() -> Unit = { Text("增税") }
    val rightButtonLabel: @Composable RowScope.() -> Unit = { Text("还债") }
}

/** The project list's pager buttons. */
object ProjectPanelIcons {
    val previousPage: @Composable RowScope.() -> Unit = { Text("上一页") }
    val nextPage: @Composable RowScope.() -> Unit = { Text("下一页") }
}

/**
 * A Command built as the decompiled panels build it: every field by position and then the mask of
 * the fields left at their default (bit n set = the nth field, type being 0, takes Command's default; 1212 leaves
 * mode, disguise, companion, regent, days and text at theirs). A null stands for a defaulted field.
 */
fun Command(
    type: String, region: Int, mode: String?, disguise: String?, companion: Int, regent: Int,
    objective: String?, days: Int, target: String?, level: Int, text: String?, defaults: Int,
): Command {
    val base = Command(type)
    fun <T> pick(bit: Int, value: T?, default: T): T = if ((defaults shr bit) and 1 == 1 || value == null) default else value
    return Command(
        type = type, region = pick(1, region, base.region), mode = pick(2, mode, base.mode), disguise = pick(3, disguise, base.disguise),
        companion = pick(4, companion, base.companion), regent = pick(5, regent, base.regent), objective = pick(6, objective, base.objective),
        days = pick(7, days, base.days), target = pick(8, target, base.target), level = pick(9, level, base.level), text = pick(10, text, base.text),
    )
}

/** A state project as the project list reads it: its command type, region and days left. */
val Project.command: String get() = kind
val Project.regionIndex: Int get() = region
val Project.daysLeft: Int get() = remainingDays
