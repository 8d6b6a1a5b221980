/*
 * Builds the Compose screens for starting a new world and for the map selection panel. Every input
 * lives in MutableState objects owned by the caller. NewWorldForm writes them, and
 * NewWorldConfirmButton reads them and passes the values to onConfirm. PanelContent reads the
 * selection, world and scenario, then reports player actions either through viewModel.enterPlace
 * and onOpenRegion or as plain command strings sent to onCommand. Every action button in the panel
 * closes it afterwards by setting panelOpen to false.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.MapPlace
import app.chronicle.model.MapPolity
import app.chronicle.model.MapScenario
import app.chronicle.model.MapTerritory
import game.PresetRules
import app.chronicle.model.World
import game.reachablePlaces
import kotlin.random.Random

/**
 * Confirm button of the new world form; enabled once the two names are filled in,
 * the preset is known and the seed is a number.
 */
@Composable
fun NewWorldConfirmButton(
    onConfirm: (String, String, String, String, String, String, String, String, String, Boolean, Boolean) -> Unit,
    rulerName: MutableState<String>,
    dynastyName: MutableState<String>,
    route: MutableState<String>,
    difficulty: MutableState<String>,
    seed: MutableState<String>,
    eraName: MutableState<String>,
    scale: MutableState<String>,
    worldPattern: MutableState<String>,
    setting: MutableState<String>,
    tutorial: MutableState<Boolean>,
    protection: MutableState<Boolean>,
) {
    // Route, era name, scale, pattern and setting are not checked. For example, seed "12a" fails
    // toLongOrNull, so the button stays disabled whatever the other fields hold.
    Button(
        {
            // The arguments are positional and all but the last two are Strings, so the order here
            // must match what the caller's lambda expects. Swapping two strings would still
            // compile.
            FormSubmitAction(onConfirm, rulerName, dynastyName, route, difficulty, seed, eraName, scale, worldPattern, setting, tutorial, protection).invoke()
        },
        enabled = !rulerName.value.isBlank() && !dynastyName.value.isBlank() &&
            PresetRules.isKnown(difficulty.value) && seed.value.toLongOrNull() != null,
    ) { Text("开始") }
}

/**
 * Fields of the new world form: names, era, route, novice options and the advanced settings.
 */
@Composable
fun NewWorldForm(
    rulerName: MutableState<String>,
    dynastyName: MutableState<String>,
    eraName: MutableState<String>,
    era: MutableState<String>,
    route: MutableState<String>,
    showAdvanced: MutableState<Boolean>,
    difficulty: MutableState<String>,
    scale: MutableState<String>,
    worldPattern: MutableState<String>,
    seed: MutableState<String>,
    tutorial: MutableState<Boolean>,
    protection: MutableState<Boolean>,
) {
    // The height is capped and the column scrolls, so opening the advanced section adds scrolling
    // rather than growing the form.
    Column(
        Modifier.heightIn(max = 440.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        OutlinedTextField(rulerName.value, { rulerName.value = it }, Modifier.fillMaxWidth(), label = { Text("开国皇帝") }, singleLine = true)
        OutlinedTextField(dynastyName.value, { dynastyName.value = it }, Modifier.fillMaxWidth(), label = { Text("国号") }, singleLine = true)
        OutlinedTextField(eraName.value, { eraName.value = it }, Modifier.fillMaxWidth(), label = { Text("年号") }, singleLine = true)
        Text("世界时代")
        // A route keeps its meaning across eras. If it holds either era-specific first option, it
        // is swapped for the other era's counterpart, so "商工兴国" becomes "工业强国" when "工业初兴" is
        // picked. "富民治国" and "综合发展" are left unchanged.
        ActionButtonRow(listOf("古代王朝", "工业初兴"), era.value, { selected ->
            era.value = selected
            // the first route option depends on the era
            if (route.value == "商工兴国" || route.value == "工业强国") {
                route.value = if (selected == "古代王朝") "商工兴国" else "工业强国"
            }
        })
        // The first option is derived from the current era, so it always matches the value the era
        // handler above stores in route.
        ActionButtonRow(
            listOf(if (era.value == "古代王朝") "商工兴国" else "工业强国", "富民治国", "综合发展"),
            route.value,
            { route.value = it },
        )
        Row {
            Checkbox(tutorial.value, { tutorial.value = it })
            Text("开启循序新手引导")
        }
        Row {
            Checkbox(protection.value, { protection.value = it })
            Text("开启一年新手生命保护")
        }
        // The advanced fields are composed only while shown. Their values live in the caller's
        // states, so they survive collapsing and reopening.
        Button({ showAdvanced.value = !showAdvanced.value }) { Text(if (showAdvanced.value) "收起高级设置" else "高级设置") }
        if (showAdvanced.value) {
            Text("难度")
            ActionButtonRow(listOf("宽裕", "标准", "艰难"), difficulty.value, { difficulty.value = it })
            Text("国家规模")
            ActionButtonRow(listOf("超级大国", "中等国家", "小国", "随机"), scale.value, { scale.value = it })
            Text("世界格局")
            ActionButtonRow(listOf("和平建设", "均势博弈", "烽火边疆"), worldPattern.value, { worldPattern.value = it })
            // Any text is accepted here. A non-numeric seed only disables the confirm button.
            OutlinedTextField(seed.value, { seed.value = it }, Modifier.fillMaxWidth(), label = { Text("世界种子") }, singleLine = true)
            // The generated value lies in [0, Int.MAX_VALUE), so it always parses as a Long and
            // passes the confirm check.
            Button({ seed.value = Random.nextInt(0, Int.MAX_VALUE).toString() }) { Text("随机") }
        }
    }
}

/**
 * Panel content for a nation, the world, a region, a neighbor or a frontier.
 */
@Composable
fun PanelContent(
    selection: SelectionResult,
    polity: MapPolity?,
    world: World,
    territory: MapTerritory?,
    scenario: MapScenario,
    place: MapPlace?,
    viewModel: GameViewModel,
    regionIndex: Int?,
    onOpenRegion: (Int) -> Unit,
    commandText: MutableState<String>,
    onCommand: (String) -> Unit,
    panelOpen: MutableState<Boolean>,
) {
    Column(
        Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        val placeId = selection.placeId
        // Precedence is place id, then territory id, then polity id. A selection with an empty
        // place id and territory id "frontier-0" shows "frontier-0".
        val displayId = if (placeId.isEmpty()) selection.territoryId.ifEmpty { selection.polityId } else placeId
        Text("ID：$displayId", style = MaterialTheme.typography.labelSmall)
        // Treasury and population stats appear only when the selected polity has id "nation".
        if (polity?.id == "nation") {
            val stats = world.nation
            Text("国库${stats.treasury}万两 · 债务${stats.debt}万两")
            Text("人口${stats.population} · 民心${stats.morale} · 稳定${stats.stability}")
        }
        if (territory != null) {
            val owner = scenario.polities.firstOrNull { it.id == territory.ownerId }
            Text("归属：${owner?.name ?: "无主"} · 状态：${territory.status}")
        }
        // Reachability is tested against selection.placeId, not place.id, so the two must agree
        // for the button to appear.
        if (place != null && reachablePlaces(world).any { it.id == placeId }) {
            // The view model is told first, then the panel closes.
            Button({
                viewModel.enterPlace(selection)
                panelOpen.value = false
            }) { Text("前往") }
        }
        if (place != null) {
            // A place with no entry in scenario.placeStates is shown as "active".
            val status = scenario.placeStates[placeId]?.status ?: "active"
            val owner = scenario.polities.firstOrNull { it.id == place.ownerId }
            Text("状态：$status · 归属：${owner?.name ?: "未定"}")
        }
        // world.regions is indexed directly, and only indices 0 through 3 open this block.
        if (regionIndex != null && regionIndex in 0..3) {
            val region = world.regions[regionIndex]
            Text("${region.name} · 人口${region.population} · 治安${region.publicOrder} · 腐败${region.corruption}")
            val governor = world.officials.firstOrNull { it.id == region.governorId }
            Text("地方官：" + (governor?.name ?: "暂缺"))
            Button({
                onOpenRegion(regionIndex)
                panelOpen.value = false
            }) { Text("查看地方") }
            if (place != null) {
                OutlinedTextField(commandText.value, { commandText.value = it }, label = { Text("批示") }, singleLine = true)
                Button({
                    // Builds the command "order:<placeId>:<regionIndex>:<text>", for example
                    // "order:p1:2:text". The text field is then cleared so the next order starts
                    // empty.
                    onCommand("order:${selection.placeId}:$regionIndex:${commandText.value}")
                    commandText.value = ""
                    panelOpen.value = false
                }) { Text("下达") }
            }
            // This exploration command is offered only for the place id "ruin-r0".
            if (placeId == "ruin-r0") {
                OutlinedButton({
                    onCommand("explore-ruin")
                    panelOpen.value = false
                }) { Text("探索遗迹") }
            }
            OutlinedButton({
                // The region index is appended to the command, so region 2 sends "govern-2".
                onCommand("govern-$regionIndex")
                panelOpen.value = false
            }) { Text("治理") }
        }
        if (polity != null) {
            val polityId = polity.id
            if (polityId != null && polityId.startsWith("neighbor-")) {
                // The neighbor index is the text after the last '-', so "neighbor-1" reads
                // world.neighbors[1].
                val neighbor = world.neighbors[polityId.substringAfterLast('-').toInt()]
                Text("外交关系${neighbor.relation} · 军事实力${neighbor.militaryPower}")
                OutlinedButton({
                    onCommand("envoy:${polityId.substringAfterLast('-')}")
                    panelOpen.value = false
                }) { Text("遣使") }
            }
        }
        // Only territory "frontier-0" offers this. The command carries no parameters, so the
        // handler behind onCommand decides which frontier and what it costs.
        if (territory?.id == "frontier-0") {
            Text("两国关系达到80后可议定移交；耗资180万两、90日，后续驻防每季5万两。")
            OutlinedButton({
                onCommand("frontier-transfer")
                panelOpen.value = false
            }) { Text("议定移交") }
        }
    }
}
