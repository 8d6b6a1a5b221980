/*
 * 建设→运河: the canals the realm has dug, the canal works under way, and a survey between two
 * registered towns, each picked by region and then by town: the survey's route becomes the CANAL
 * order (AppHelpers.buildCanalRoute: its start and end towns and the days the survey estimates),
 * handed to onSelect for the order preview.
 */
package views

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import app.canal.util.AppHelpers
import app.chronicle.model.Command
import app.chronicle.model.World
import app.ui.ButtonLabelLambda
import app.ui.ChoiceChips
import app.ui.infoCard

/** A town picked by its region first (regionState), then by its name among that region's towns. */
@Composable
private fun TownPicker(world: World, label: String, regionState: MutableIntState, townState: MutableState<String>) {
    Text(label, style = MaterialTheme.typography.labelMedium)
    ChoiceChips(world.regions.map { it.name }, world.regions.getOrNull(regionState.intValue)?.name ?: "",
        onSelect = { name -> regionState.intValue = world.regions.indexOfFirst { it.name == name }; townState.value = "" })
    val towns = world.towns.filter { it.region == regionState.intValue }.take(12)
    ChoiceChips(towns.map { it.name }, towns.firstOrNull { it.id == townState.value }?.name ?: "",
        onSelect = { name -> townState.value = towns.first { it.name == name }.id })
}

@Composable
fun ProvinceSummaryPanelContent(world: World, onSelect: (Command) -> Unit) {
    infoCard("运河", "已通${world.canals.size}条；两端须为已登记城邑，跨度不超过8度") {
        world.canals.forEach { canal ->
            val from = world.towns.firstOrNull { it.id == canal.from }?.name ?: canal.from
            val to = world.towns.firstOrNull { it.id == canal.to }?.name ?: canal.to
            Text("$from — $to", style = MaterialTheme.typography.bodySmall)
        }
        world.projects.filter { it.kind == "CANAL" }.forEach { project ->
            Text("在建：${world.towns.firstOrNull { it.id == project.target }?.name ?: project.target} — " +
                "${world.towns.firstOrNull { it.id == project.objective }?.name ?: project.objective} · 剩余${project.remainingDays}日")
        }
        if (world.towns.isEmpty()) {
            Text("城邑尚未登记，无从勘测运河。")
            return@infoCard
        }
        val fromRegion = rememberSaveable { mutableIntStateOf(0) }
        val from = rememberSaveable { mutableStateOf("") }
        TownPicker(world, "起点", fromRegion, from)
        val toRegion = rememberSaveable { mutableIntStateOf(0) }
        val to = rememberSaveable { mutableStateOf("") }
        TownPicker(world, "终点", toRegion, to)
        if (from.value.isNotEmpty() && to.value.isNotEmpty() && from.value != to.value) {
            // A stretch already open or under way is not surveyed again; the label says which.
            val ends = setOf(from.value, to.value)
            val opened = world.canals.any { setOf(it.from, it.to) == ends }
            val project = world.projects.firstOrNull { it.kind == "CANAL" && setOf(it.target, it.objective) == ends }
            Button(onClick = { onSelect(AppHelpers.buildCanalRoute(world, from.value, to.value)) }, enabled = !opened && project == null) {
                with(ButtonLabelLambda(opened, project)) { invoke() }
            }
        }
    }
}
