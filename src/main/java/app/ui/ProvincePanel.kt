/*
 * Renders a side panel for one Province2 inside a World, as a Compose function object whose invoke
 * draws a fixed header, a segmented tab row and a scrolling body. The body is picked by the string
 * in counts. It shows an overview of population, budget, tax share and indicator bars, or an
 * officer roster, buildings filtered by category, resources, or by default the local officials
 * with command buttons. No state is kept here: text, filter and tab state arrive as MutableState,
 * and every user action goes out through onConfirm, onSelect or onDetail. onSelect receives the
 * typed order and the "audit:"/"inspect:" actions as Commands (CommandParser.parseAction).
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import economy.quarterlySalary
import economy.salaryArrears
import app.chronicle.model.CityRules
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.Province2
import app.chronicle.model.World
import app.chronicle.model.*
import resources.ResourceSection
import roster.ProvincePanelContent

/**
 * Invoked as a composable (panel()); kind 0 draws the panel directly and any other value wraps
 * the same panel in a Surface.
 */
class ProvincePanel(
    val onConfirm: () -> Unit,
    val province: World,
    val county: Province2,
    val counts: MutableState<String>,
    val selectedTab: LinkedHashMap<String, Int>,
    val onSelect: (Command) -> Unit,
    val onDetail: (Person) -> Unit,
    val textState: MutableState<String>,
    val filterState: MutableState<String>,
    val kind: Int,
) {
    @OptIn(ExperimentalLayoutApi::class, ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Any kind other than 0 goes to the last branch, which builds a new ProvincePanel with
        // kind 0, so that recursion stops after one level.
        when (kind) {
            0 -> {
                Column(
                    modifier = Modifier.fillMaxSize().padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The title column takes all spare width through weight(1f), which keeps the
                    // close button at the far end of the row.
                    Row {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(CityRules.settlementName(province, county), style = MaterialTheme.typography.headlineSmall)
                            Text(
                                "${province.regions[county.regionIndex].name}大区 / ${CityRules.regionTitle(county)} / ${county.name}",
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                        // onConfirm serves as the close action here, and the official-profile
                        // button below calls it too.
                        TextButton(onClick = onConfirm, content = ProvincePanelLabels.close)
                    }
                    SingleChoiceSegmentedButtonRow(Modifier.fillMaxWidth(), space = 0.dp) {
                        ProvinceTabButtons(counts)
                    }
                    // weight(1f) gives the scroll area only the height left under the header and
                    // tab row, so those stay fixed while the body scrolls.
                    Column(
                        modifier = Modifier.weight(1f).verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Only the four quoted labels are matched; any other value of counts,
                        // including an empty one, falls through to the officials-and-commands
                        // view.
                        when (counts.value) {
                            "概况" -> {
                                val region = province.regions[county.regionIndex]
                                // Population and budget both pass through CityRules.shareOfCost
                                // before display, rather than showing the raw region totals.
                                Text("人口 ${CityRules.shareOfCost(province, county, region.population)} 人", style = MaterialTheme.typography.titleMedium)
                                Text("本地预算份额 ${CityRules.shareOfCost(province, county, region.budget)} 万两 · 建设由国库拨款", style = MaterialTheme.typography.bodySmall)
                                val finance = province.finance
                                // The region's share of the annual tax, in proportion to its population
                                val taxShare = region.population * finance.annualTax / finance.totalPopulation
                                // The taxShare value is computed before this check, but a zero
                                // annualTax shows the placeholder text instead of the figure.
                                Text(
                                    if (finance.annualTax == 0L) {
                                        "年度税收份额：首季结算后显示"
                                    } else {
                                        "年度税收份额 ${CityRules.shareOfCost(province, county, taxShare)} 万两（已计入国家财政）"
                                    },
                                    style = MaterialTheme.typography.bodySmall,
                                )
                                // LinkedHashMap iteration keeps insertion order, so the indicator
                                // bars always appear in the order the caller filled selectedTab.
                                for ((key, value) in selectedTab) {
                                    Column {
                                        Row {
                                            Text(key, modifier = Modifier.weight(1f))
                                            Text(value.toString())
                                        }
                                        // Values are read as percentages: 45 becomes progress
                                        // 0.45, so the intended range is 0 to 100.
                                        LinearProgressIndicator(
                                            progress = { value / 100f },
                                            modifier = Modifier.fillMaxWidth(),
                                        )
                                    }
                                }
                                // getValue throws if "ROAD" or "GRANARY" is absent, so
                                // county.buildings must hold both keys. A road level of 2 or more
                                // picks the expanded text. Each granary level adds 20000, so level
                                // 3 shows 60000.
                                Text(
                                    "交通：${if (county.buildings.getValue("ROAD") >= 2) "驿路已扩建" else "基础驿路"}" +
                                        " · 常平仓容量 ${county.buildings.getValue("GRANARY") * 20000} 石",
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                            "兵籍" -> ProvincePanelContent(province, onSelect, onDetail, county.id)
                            "建筑" -> {
                                FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                    BuildingCategoryChips(filterState)
                                }
                                val construction = county.construction
                                // The construction card appears only while county.construction is
                                // non-null; with nothing under way the list begins directly with
                                // the building cards.
                                if (construction != null) {
                                    ElevatedCard(Modifier.fillMaxWidth()) {
                                        ConstructionSummary(construction)
                                    }
                                }
                                // Only specs whose category equals filterState.value exactly are
                                // listed, so an unmatched filter yields no cards at all.
                                val specs = CityRules.buildingSpecs.filter { it.category == filterState.value }
                                for (spec in specs) {
                                    // getValue requires every spec id in CityRules.buildingSpecs
                                    // to be present in county.buildings, or composition throws.
                                    val level = county.buildings.getValue(spec.id)
                                    Card(Modifier.fillMaxWidth()) {
                                        BuildingRow(spec, level, county, province, onSelect)
                                    }
                                }
                            }
                            "资源" -> ResourceSection(province, county)
                            else -> {
                                OutlinedTextField(
                                    value = textState.value,
                                    onValueChange = { textState.value = it },
                                    label = ProvincePanelLabels.command,
                                    singleLine = true,
                                )
                                // The field text is read as an order for this town and region
                                // ("order:ID:REGION:TEXT"), like the prefixed audit and inspect actions.
                                TextButton(onClick = { CommandParser.parseAction("order:${county.id}:${county.region}:${textState.value}", province)?.let(onSelect) }, content = ProvincePanelLabels.submit)
                                val official = CityRules.localOfficial(province, county)
                                if (official == null) {
                                    Text("地方职位暂缺。旧任者的经历仍保存在人物档案。")
                                } else {
                                    Text("${official.name} · ${official.title}", style = MaterialTheme.typography.titleMedium)
                                    // Age is kept in quarters and shown in whole years by integer
                                    // division: 163 quarters shows as 40.
                                    Text("${official.ageQuarters / 4}岁 · 能力${official.ability} · 忠诚${official.loyalty}")
                                    Text("立场：${official.stance}；目标：${official.goal}")
                                    val salary = quarterlySalary(province, official.id)
                                    Text(
                                        "俸禄${salary}两/季 · 欠俸${salaryArrears("person:" + official.id, province)}两",
                                        style = MaterialTheme.typography.bodySmall,
                                    )
                                    // The panel is closed through onConfirm first, then onDetail
                                    // opens the official's profile.
                                    TextButton(
                                        onClick = {
                                            onConfirm()
                                            onDetail(official)
                                        },
                                        content = ProvincePanelLabels.officialProfile,
                                    )
                                }
                                // Each pair holds a role label and the county's id for that
                                // office; the label is also passed to
                                // OfficeAppointments.officeTitle for the vacancy text.
                                for ((role, personId) in listOf("副官" to county.deputyId, "主簿" to county.registrarId)) {
                                    // A person counts as holding the office only when the id
                                    // matches and the person is active; an inactive or unknown id
                                    // shows the office as vacant.
                                    val holder = province.people.firstOrNull { it.id == personId && it.active }
                                    if (holder == null) {
                                        Text(OfficeAppointments.officeTitle(county, role) + "：暂缺")
                                    } else {
                                        Card(Modifier.fillMaxWidth()) {
                                            DeputyRow(holder, county, role, onConfirm, onDetail)
                                        }
                                    }
                                }
                                // Both actions embed county.id after a fixed prefix, so
                                // CommandParser.parseAction can tell which county and which
                                // command was chosen.
                                OutlinedButton(onClick = { CommandParser.parseAction("audit:${county.id}", province)?.let(onSelect) }, content = ProvincePanelLabels.primaryAction)
                                OutlinedButton(onClick = { CommandParser.parseAction("inspect:${county.id}", province)?.let(onSelect) }, content = ProvincePanelLabels.secondaryAction)
                                Text(
                                    "审计可改善财政记录与腐败情况，不能仅凭数值认定官员有罪。",
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            }
                        }
                    }
                }
            }
            else -> Surface(Modifier.fillMaxSize()) {
                ProvincePanel(onConfirm, province, county, counts, selectedTab, onSelect, onDetail, textState, filterState, 0)
                    .invoke()
            }
        }
    }
}
