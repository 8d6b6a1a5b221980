/*
 * Shows a category page that depends on isSystemUnlocked for world. Until "财政" is unlocked, it
 * shows only guidance text. After that, a top button row lists the unlocked categories, and
 * selection decides which panel is drawn beneath it. Some categories add a second button row, and
 * that row's choice is held in a rememberSaveable local. The callbacks and state passed in go
 * unchanged to the panels.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import game.GameViewModel
import app.chronicle.model.Command
import app.chronicle.model.Nation
import app.chronicle.model.World
import game.isSystemUnlocked
import app.ui.CountryPanelContent
import game.ui.EconomyPanelContent
import game.ui.ProjectWorkPanelContent
import app.ui.StoryPanelContent
import panels.MilitaryPanelContent
import panels.PalaceConstructionPanelContent
import panels.ResourceDetailPanelContent
import panels.SalaryPanelContent
import screens.GiantNationFinancePanel
import screens.IntelPanelContent
import views.ProvinceSummaryPanelContent

@Composable
fun CategoryPage(
    world: World,
    selection: MutableState<String>,
    onSelect: (Command) -> Unit,
    militaryState: GameViewModel,
    navigator: Nation,
    projectState: MutableIntState,
) {
    if (isSystemUnlocked("财政", world)) {
        GiantButtonRow(
            // A category is offered once the system it belongs to is unlocked.
            items = listOf("财政", "产业", "民生", "军政", "建设", "谍报", "项目", "趋势").filter {
                // "产业", "民生" and "趋势" fall to the else branch and map to "财政", the system already
                // checked above, so they are offered whenever this row is shown; "建设" and "项目"
                // share "工程".
                val system = when (it) {
                    "财政" -> "财政"
                    "建设", "项目" -> "工程"
                    "军政" -> "军政"
                    "谍报" -> "谍报"
                    else -> "财政"
                }
                isSystemUnlocked(system, world)
            },
            selectedItem = selection.value,
            onItemSelected = { selection.value = it },
        )
        // The choice here reads selection directly, not the filtered list, and the else branch
        // draws the trend card for "趋势" and for any value not matched; projectState.intValue is
        // read inside the project card's content, so that content recomposes when the counter
        // changes.
        when (selection.value) {
            "军政" -> {
                // The bound reference lets the military panel call selectMilitary on the view
                // model passed in as militaryState.
                NavInvoker(world, onSelect, militaryState::selectMilitary, 0, 0).invoke(currentComposer, 0)
            }
            "民生" -> GiantInfoCard("人口与朝政", content = {
                CountryPanelContent(
                    nation = navigator,
                    onSelect = onSelect,
                    containerOnly = true
                )
            })
            "谍报" -> {
                IntelPanelContent(world = world, onSelect = onSelect)
            }
            "产业" -> {
                // Each branch keeps its own sub-tab state with its own default, "生产" here, and the
                // card title below depends on world.setting.
                var detailTab by rememberSaveable { mutableStateOf("生产") }
                GiantButtonRow(items = listOf("生产","资源"), selectedItem = detailTab, onItemSelected = { detailTab=it })
                if (detailTab == "资源") ResourceDetailPanelContent(world = world, onSelect = onSelect) else GiantInfoCard(title = if (world.setting == "古代王朝") "百工与格物" else "产业与科技", subtitle = "发展属性均为0–100",
                    content = { EconomyPanelContent(nation = navigator, world = world, onSelect = onSelect) }
                )
            }
            "建设" -> {
                var detailTab by rememberSaveable { mutableStateOf("宫廷") }
                GiantButtonRow(items = listOf("宫廷","运河"), selectedItem = detailTab, onItemSelected = { detailTab=it })
                // Any sub-tab other than "宫廷", which here can only be "运河", shows the province
                // summary.
                if (detailTab == "宫廷") PalaceConstructionPanelContent(world = world, onSelect = onSelect) else ProvinceSummaryPanelContent(world = world, onSelect = onSelect)
            }
            "财政" -> {
                var detailTab by rememberSaveable { mutableStateOf("收支") }
                GiantButtonRow(items = listOf("收支","薪饷","常设与预测"), selectedItem = detailTab, onItemSelected = { detailTab=it })
                // "收支" and any unmatched value fall to the else branch, which shows the country
                // panel with containerOnly false, while the "民生" category shows the same panel
                // with containerOnly true.
                when (detailTab) {
                    "常设与预测" -> GiantNationFinancePanel(world = world, onSelect = onSelect)
                    "薪饷" -> SalaryPanelContent(world = world, onSelect = onSelect)
                    else -> GiantInfoCard("国库", subtitle = "资金：万两 · 年度数为最近季度的四倍估算", content = {
                        CountryPanelContent(
                            nation = navigator,
                            onSelect = onSelect,
                            containerOnly = false
                        )
                    })
                }
            }
            "项目" -> GiantInfoCard("政策与在建项目", content = {
                ProjectWorkPanelContent(
                    world = world,
                    onSelect = onSelect,
                    pageState = projectState
                )
            })
            else -> GiantInfoCard("近期属性变化", subtitle = "每次变化均可在档案查询原始决策与账簿", content = {
                StoryPanelContent(
                    world = world
                )
            })
        }
    } else {
        Text("查访阶段先核清澄江税册。随章节推进开放财政、任官和建设；可在剧情→目标与奏报关闭引导进入自由执政。")
    }
}
