/*
 * The parts the government and province panels call under their own names: the nation card in its
 * two layouts (CountryPanelContent with containerOnly: true = people and ratings with relief,
 * reform and drill, false = the treasury with the tax and debt buttons), and the province panel's
 * pieces: its tab row (概况/建筑/官员/兵籍/资源) and building categories (ButtonContentLambda2 4 and
 * 5), the work under way (SettingsPanelLambda 3), a building's card (CityCardContent), an officer's
 * row, its labels, and ProvinceDialog, which holds the panel's states and shows it over the screen.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chronicle.model.BuildingSpec
import app.chronicle.model.Command
import app.chronicle.model.Nation
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.Town
import app.chronicle.model.UrbanWork
import app.chronicle.model.World

/** The nation card: containerOnly = the people and ratings (kind 1), else the treasury (kind 0). */
@Composable
fun ColumnScope.CountryPanelContent(nation: Nation, onSelect: (Command) -> Unit, containerOnly: Boolean) =
    CountryPanelContent(nation, onSelect, if (containerOnly) 1 else 0).invoke(this, currentComposer, 0)

/** The realm's taxes as the province panel reads them: a year's income over all its people. */
val World.finance: Nation get() = nation
val Nation.annualTax: Long get() = income
val Nation.totalPopulation: Long get() = population

@Composable
fun SingleChoiceSegmentedButtonRowScope.ProvinceTabButtons(tab: MutableState<String>) =
    ButtonContentLambda2(tab, 4).invoke(this, currentComposer, 0)

@Composable
fun FlowRowScope.BuildingCategoryChips(filter: MutableState<String>) =
    ButtonContentLambda2(filter, 5).invoke(this, currentComposer, 0)

@Composable
fun ColumnScope.ConstructionSummary(work: UrbanWork) = SettingsPanelLambda(3, work).invoke(this, currentComposer, 0)

/** A building's card with its next level's days and cost and the upgrade order (URBAN_BUILD). */
@Composable
fun ColumnScope.BuildingRow(spec: BuildingSpec, level: Int, town: Town, world: World, onSelect: (Command) -> Unit) =
    CityCardContent(spec, level, town, world, onSelect).invoke(this, currentComposer, 0)

/** An officer of the town: office, name and figures; 档案 closes the panel and opens the profile. */
@Composable
fun ColumnScope.DeputyRow(holder: Person, town: Town, office: String, onClose: () -> Unit, onDetail: (Person) -> Unit) {
    Row {
        Text("${OfficeAppointments.officeTitle(town, office)}：${holder.name} · 能力${holder.ability} · 忠诚${holder.loyalty}", Modifier.weight(1f))
        TextButton(onClick = { onClose(); onDetail(holder) }) { Text("档案") }
    }
}

object ProvincePanelLabels {
    val close: @Composable RowScope.() -> Unit = { Text("关闭") }
    val command: @Composable () -> Unit = { Text("批示") }
    val submit: @Composable RowScope.() -> Unit = { Text("下达") }
    val officialProfile: @Composable RowScope.() -> Unit = { Text("查看地方官档案") }
    val primaryAction: @Composable RowScope.() -> Unit = { Text("地方审计") }
    val secondaryAction: @Composable RowScope.() -> Unit = { Text("远程查访") }
}

/**
 * The province panel of a town over the screen. It starts on 概况 with the 民生 buildings, and its
 * bars are the town's ratings; orders (URBAN_BUILD, URBAN_AUDIT, REMOTE, a written order, the
 * levies' LOCAL_*) go to onCommand, a person's 档案 to onDetail.
 */
@Composable
fun ProvinceDialog(world: World, town: Town, onDismiss: () -> Unit, onCommand: (Command) -> Unit, onDetail: (Person) -> Unit) {
    val tab = remember(town.id) { InitialValueSupplier(19).invoke() as MutableState<String> }
    val text = remember(town.id) { mutableStateOf("") }
    val filter = remember(town.id) { InitialValueSupplier(20).invoke() as MutableState<String> }
    val ratings = linkedMapOf("治安" to town.security, "民心" to town.morale, "腐败" to town.corruption,
        "农业" to town.agriculture, "商业" to town.commerce, "工业" to town.industry)
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        ProvincePanel(onDismiss, world, town, tab, ratings, onCommand, onDetail, text, filter, 1)()
    }
}
