/*
 * The game screen's panels in the package game.ui: 产业 (EconomyPanelContent: the realm's
 * development ratings, the research budget and the state projects of a region), the project page
 * (ProjectWorkPanelContent = ProjectPanelContent kind 0), and the checks the screens run on text
 * and on a map scene before they use it (TextRules, ScenarioRules, mapJson).
 */
package game.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.chronicle.model.Command
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.MapScenario
import app.chronicle.model.Nation
import app.chronicle.model.ScenarioValidator
import app.chronicle.model.World
import app.ui.ChoiceChips
import app.ui.ProjectPanelContent
import app.ui.StoryPanelContent
import app.ui.actionButton
import app.ui.progressRow
import kotlinx.serialization.json.Json

/**
 * 产业: the development ratings (0–100), the research budget with 研发/格物 and 休养, and the
 * state projects of the region picked (ProjectPanelContent kind 1: 作坊 or 工厂, 农田, 道路).
 */
@Composable
fun ColumnScope.EconomyPanelContent(nation: Nation, world: World, onSelect: (Command) -> Unit) {
    progressRow("农业", nation.agriculture)
    progressRow("商业", nation.commerce)
    progressRow("工业", nation.industry)
    progressRow("科技", nation.technology)
    progressRow("基建", nation.infrastructure)
    StoryPanelContent(5, world)()
    Text("研发预算${nation.research}万两/季（上限50）", style = MaterialTheme.typography.bodySmall)
    actionButton(Command("RESEARCH"), onSelect)
    actionButton(Command("REST"), onSelect)
    StoryPanelContent(4, world)()
    val region = rememberSaveable { mutableIntStateOf(0) }
    ChoiceChips(world.regions.map { it.name }, world.regions.getOrNull(region.intValue)?.name ?: "",
        onSelect = { name -> region.intValue = world.regions.indexOfFirst { it.name == name } })
    ProjectPanelContent(world, onSelect, region, 1).invoke(this, currentComposer, 0)
}

/** The project page: the development direction, the towns' works and the state projects, four a page. */
@Composable
fun ProjectWorkPanelContent(world: World, onSelect: (Command) -> Unit, pageState: MutableIntState) {
    ProjectPanelContent(world, onSelect, pageState, 0).invoke(null, currentComposer, 0)
}

/** Decree text the screens accept: not blank and at most 600 characters (CommandParser's gate). */
object TextRules {
    fun isValid(text: String): Boolean = text.isNotBlank() && text.length <= 600
}

/** A scene is checked (ScenarioValidator) before the map page gets it. */
object ScenarioRules {
    fun check(scene: MapScenario) = ScenarioValidator.validate(scene)
}

/** The JSON the map page reads and writes: the save format's codec. */
val mapJson: Json get() = GameJsonCodec.json
