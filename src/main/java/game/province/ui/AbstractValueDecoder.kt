/*
 * Province screen parts shared by the panels; holds the cache of the navigation bar's 世界 icon
 * (Icons.Outlined.Public), built on first use.
 */
package game.province.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.World
import app.map.CityListPlaceholder
import app.ui.ChoiceChips
import app.ui.GameViewModel
import app.ui.actionButton
import app.ui.infoCard
import app.ui.sectionCard
import panels.PersonChips
import panels.candidates
import views.ProvinceSummaryPanelContent

object AbstractValueDecoder {
    @JvmField
    var sharedState: ImageVector? = null

    // The province panel forms the decompiled restarts call with an explicit composer (panelsA).

    @Suppress("UNCHECKED_CAST")
    private fun draw(composer: Composer, changed: Int, body: @Composable () -> Unit) = (body as (Composer, Int) -> Unit)(composer, changed)

    /** 建设→运河 (ProvinceSummaryPanelContent). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun drawProvinceSummary(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { ProvinceSummaryPanelContent(world, onEvent as (Command) -> Unit) }

    /** The towns of the region at regionIndex (CityListPlaceholder); the chosen town's index in world.towns goes to onPick. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun drawCityList(world: World, regionIndex: Int, onPick: Function1<*, *>, actionLabel: String, composer: Composer, changed: Int, mode: Int) =
        draw(composer, changed) { CityListPlaceholder(world, regionIndex, onPick as (Int) -> Unit, actionLabel) }

    /**
     * The local units under a title: each unit's strength and readiness with a drill order
     * (onCommand) and an inspection of its town (the action string "inspect:ID" to onAction);
     * 返回 runs onClose.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun drawGarrisonPanel(changed: Int, composer: Composer, title: String, onClose: Function0<*>, onAction: Function1<*, *>, onCommand: Function1<*, *>, world: World) =
        draw(composer, changed) {
            val units = world.localDefense.units
            infoCard(title, "地方兵备${units.size}支 · ${units.sumOf { it.soldiers }}人") {
                units.groupBy { it.home }.entries.take(12).forEach { (home, group) ->
                    val town = world.towns.firstOrNull { it.id == home }
                    sectionCard("${town?.name ?: home} · ${group.sumOf { it.soldiers }}人") {
                        group.forEach { unit ->
                            Text("${unit.name}（${unit.kind}）· ${unit.soldiers}人 · 训练${unit.training} · 士气${unit.morale}", style = MaterialTheme.typography.bodySmall)
                            actionButton(Command("LOCAL_TRAIN", target = unit.id), onCommand as (Command) -> Unit)
                        }
                        if (town != null) TextButton(onClick = { (onAction as (String) -> Unit)("inspect:${town.id}") }) { Text("远程查访") }
                    }
                }
                TextButton(onClick = { onClose.invoke() }) { Text("返回") }
            }
        }

    /**
     * Appointments (APPOINT): towns whose posts stand vacant, a person and an office (任官, 副官,
     * 主簿) for each; 定位 selects the town on the screens (the view model's selectTarget).
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun drawAppointmentPanel(changed: Int, vm: GameViewModel, composer: Composer, onEvent: Function1<*, *>, world: World) =
        draw(composer, changed) {
            val onCommand = onEvent as (Command) -> Unit
            val alive = world.people.filter { it.alive }.map { it.id }.toSet()
            val vacant = world.towns.filter { it.official !in alive || it.deputy !in alive || it.clerk !in alive }.take(8)
            infoCard("任官", "空缺城邑${vacant.size}处（前8处）") {
                if (vacant.isEmpty()) Text("各地职位俱全。")
                vacant.forEach { town ->
                    sectionCard(CityRules.settlementName(world, town)) {
                        Row { TextButton(onClick = { vm.selectTarget(town.id) }) { Text("定位") } }
                        val offices = listOf("任官" to town.official, "副官" to town.deputy, "主簿" to town.clerk).filter { it.second !in alive }.map { it.first }
                        val office = remember(town.id, offices) { mutableStateOf(offices.first()) }
                        ChoiceChips(offices, office.value, onSelect = { office.value = it })
                        Text(OfficeAppointments.officeTitle(town, office.value) + "：暂缺", style = MaterialTheme.typography.bodySmall)
                        val person = remember(town.id) { mutableStateOf(-1) }
                        PersonChips(candidates(world, 50), person)
                        if (person.value >= 0) actionButton(Command("APPOINT", target = person.value.toString(), objective = town.id, mode = office.value), onCommand)
                    }
                }
            }
        }
}
