/*
 * The 朝政 page's panels (CategoryPage): 军政 (the armies, the war and the levies), 建设→宫廷 (the
 * palace works), 产业→资源 (stocks, output and the caravans) and 财政→薪饷 (salaries and arrears).
 * Every order is a Command handed to onSelect, the order preview; nothing here changes the world.
 */
package panels

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import app.canal.util.AppHelpers
import app.chronicle.model.ActionLabels
import app.chronicle.model.Command
import app.chronicle.model.CourtRules
import app.chronicle.model.LocalLevyRules
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.World
import app.chronicle.model.granaryCapacity
import app.chronicle.model.resourceNames
import app.chronicle.model.stockOf
import app.chronicle.model.unitOf
import app.ui.ButtonContentLambda2
import app.ui.ArmyEventSender
import app.ui.ChoiceChips
import app.ui.FlowRowItems
import app.ui.OptionRowContent
import app.ui.SettingsPanelLambda
import app.ui.UiActionLambda
import app.ui.WarActionSender
import app.ui.actionButton
import app.ui.infoCard
import app.ui.sectionCard

/** Chips of people by name; the chosen person's id goes into selected (-1: none). */
@Composable
internal fun PersonChips(people: List<Person>, selected: MutableState<Int>) {
    val labels = people.map { "${it.name}·${it.id}" }
    ChoiceChips(labels, labels.getOrElse(people.indexOfFirst { it.id == selected.value }) { "" }, onSelect = { label ->
        selected.value = people[labels.indexOf(label)].id
    })
}

/**
 * People who may take a command or a post: alive, of age, able, the court's first three excepted,
 * and holding no town office or local command (the rules refuse those for every post).
 */
internal fun candidates(world: World, ability: Int): List<Person> =
    world.people.filter {
        it.alive && it.id > 2 && it.ageQuarters >= 72 && it.ability >= ability &&
            OfficeAppointments.findRegionByOfficial(world, it.id) == null && LocalLevyRules.findOfficerBySlot(world, it.id) == null
    }.sortedByDescending { it.ability }.take(12)

/**
 * An order's button (its label and cost); a tap runs [send], the panel's own sender of that order, as
 * given at the last composition (so the choice shown on screen is the one sent).
 */
@Composable
internal fun orderButton(command: Command, send: () -> Any?) {
    val current = rememberUpdatedState(send)
    actionButton(command) { current.value() }
}

/**
 * 军政: each army with its figures and orders (train, recruit, disband, move, a new general), the
 * war and its orders or, in peace, the declaration with the army chosen; a tap on 查看 selects the
 * army (onMilitarySelect, the view model's selectMilitary).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun MilitaryPanelContent(world: World, onSelect: (Command) -> Unit, onMilitarySelect: (String) -> Unit) {
    val armies = CourtRules.listArmies(world)
    infoCard("中央军", "军队实力${world.nation.military} · 兵员合计${LocalLevyRules.totalStrength(world)}人") {
        armies.forEach { army ->
            val general = world.people.firstOrNull { it.id == army.commander }?.name ?: "暂缺"
            sectionCard("${army.name} · ${army.soldiers}人 · 主将$general") {
                Text(ActionLabels.format(army), style = MaterialTheme.typography.bodySmall)
                TextButton(onClick = { onMilitarySelect(army.id) }) { Text("查看驻地") }
                orderButton(Command("ARMY_TRAIN", target = army.id), ArmyEventSender(onSelect, army, 0))
                orderButton(Command("ARMY_RECRUIT", target = army.id), ArmyEventSender(onSelect, army, 1))
                orderButton(Command("ARMY_DEMOB", target = army.id), ArmyEventSender(onSelect, army, 2))
                Text("移驻", style = MaterialTheme.typography.labelMedium)
                val destination = remember(army.id) { mutableIntStateOf(army.region) }
                FlowRow { FlowRowItems(world, destination, 2).invoke(this, currentComposer, 0) }
                val region = world.regions.firstOrNull { it.id == destination.intValue }
                if (region != null && region.id != army.region) orderButton(Command("ARMY_MOVE", region = region.id, target = army.id), UiActionLambda(onSelect, region, army, 6))
                Text("任命主将", style = MaterialTheme.typography.labelMedium)
                val chosen = remember(army.id) { mutableStateOf(-1) }
                PersonChips(candidates(world, 55), chosen)
                val chief = world.people.firstOrNull { it.id == chosen.value }
                if (chief != null) orderButton(Command("ARMY_ASSIGN", target = army.id, objective = chief.id.toString()), UiActionLambda(onSelect, chief, army, 5))
            }
        }
    }
    val war = world.war
    if (war != null) {
        infoCard("战事", "对${world.neighbors.getOrNull(war.neighbor)?.name ?: "邻国"}用兵第${war.days}日") {
            Text("交战${war.battles}次 · 战线进展${war.progress} · 敌军${war.enemy} · 厌战${war.weariness}")
            SettingsPanelLambda(6, war).invoke(this, currentComposer, 0)
            actionButton(Command("WAR_BATTLE"), onSelect)
            actionButton(Command("WAR_PEACE"), onSelect)
            actionButton(Command("WAR_WITHDRAW"), onSelect)
        }
    } else if (world.neighbors.isNotEmpty()) {
        infoCard("宣战", "须有在岗主将、至少千人及30补给；动员14日后方可交战") {
            val neighbor = rememberSaveable { mutableIntStateOf(0) }
            FlowRow { FlowRowItems(world, neighbor, 0).invoke(this, currentComposer, 0) }
            val army = rememberSaveable { mutableStateOf(armies.firstOrNull()?.id ?: "") }
            FlowRow { OptionRowContent(0, army, world).Content() }
            if (neighbor.intValue in world.neighbors.indices && army.value.isNotEmpty()) {
                orderButton(Command("DECLARE_WAR", region = neighbor.intValue, target = army.value), WarActionSender(onSelect, neighbor, army, 0))
            }
        }
    }
    val levies = world.localDefense.units
    if (levies.isNotEmpty()) {
        infoCard("地方兵备", "州军、府卫与县兵${levies.size}支 · 各地兵籍见世界→地区") {
            levies.groupBy { it.kind }.forEach { (kind, units) -> Text("$kind ${units.size}支 · ${units.sumOf { it.soldiers }}人") }
        }
    }
}

/**
 * 建设→宫廷: the palace buildings with their levels and effects, the work under way, and an order
 * to raise each building by one level while no work runs.
 */
@Composable
fun PalaceConstructionPanelContent(world: World, onSelect: (Command) -> Unit) {
    val estate = world.estate
    infoCard("宫廷营建", "宫殿、园林与档案馆；同时只有一项工程") {
        val work = estate.work
        // The palace work is one of the court's designs (CourtRules.buildings), not a town building.
        if (work != null) {
            Text("在建：${CourtRules.buildings.firstOrNull { it.id == work.kind }?.name ?: work.kind}${work.level}级")
            Text("剩余${work.remainingDays}日 · 已拨款${work.paid}万两", style = MaterialTheme.typography.bodySmall)
        }
        val showEffects = rememberSaveable { mutableStateOf(false) }
        TextButton(onClick = { showEffects.value = !showEffects.value }, content = H.unchecked(ButtonContentLambda2(showEffects, 0)))
        CourtRules.buildings.forEach { spec ->
            val level = estate.levels[spec.id] ?: 0
            Text("${spec.name} · ${level}级", style = MaterialTheme.typography.titleSmall)
            if (showEffects.value) Text("${spec.effect} · 每级工期约${spec.days}日", style = MaterialTheme.typography.bodySmall)
            if (work == null) actionButton(Command("PALACE_BUILD", target = spec.id, level = level + 1), onSelect)
        }
    }
}

/**
 * 产业→资源: 库存 (stocks and the granary), 产量 (the last season's output) and 贸易 (a caravan buys
 * or sells lots of one resource: TRADE_RESOURCE with the resource in objective, the lots in level
 * and 采购/出售 in target).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ResourceDetailPanelContent(world: World, onSelect: (Command) -> Unit) {
    val resources = world.resources
    val tab = rememberSaveable { mutableStateOf("库存") }
    FlowRow { ButtonContentLambda2(tab, 12).invoke(this, currentComposer, 0) }
    // Before the ledger holds its sites (ResourceState.initialized) there is no output to show;
    // stocks and caravans (TRADE_RESOURCE) work on the stocks as they stand.
    when (tab.value) {
        "产量" -> if (!resources.initialized) Text("物资账簿尚未建立，尚无季度产量。", style = MaterialTheme.typography.bodySmall) else infoCard("上季产量", "开工率${resources.totals.operation}%") {
            val totals = resources.totals
            Text("粮${totals.grain} · 木${totals.timber} · 铁${totals.iron} · 煤${totals.coal} · 石${totals.stone} · 货${totals.goods}")
            Text("军粮供给${resources.militaryFoodRatio}% · 可用粮${resources.foodAvailable}", style = MaterialTheme.typography.bodySmall)
            resources.yields.entries.take(8).forEach { (townId, record) ->
                val name = world.towns.firstOrNull { it.id == townId }?.name ?: townId
                Text("$name：粮${record.grain} 木${record.timber} 铁${record.iron} 煤${record.coal} 石${record.stone}", style = MaterialTheme.typography.bodySmall)
            }
        }
        "贸易" -> infoCard("商队贸易", "每次1至20批；采购另付运费") {
            val kind = rememberSaveable { mutableStateOf("GRAIN") }
            FlowRow { ButtonContentLambda2(kind, 13).invoke(this, currentComposer, 0) }
            val mode = rememberSaveable { mutableStateOf("采购") }
            ChoiceChips(listOf("采购", "出售"), mode.value, onSelect = { mode.value = it })
            val lots = rememberSaveable { mutableStateOf("1") }
            ChoiceChips(listOf("1", "5", "10", "20"), lots.value, onSelect = { lots.value = it })
            Text("库存${resourceNames[kind.value] ?: kind.value} ${stockOf(kind.value, world)}${unitOf(kind.value)}", style = MaterialTheme.typography.bodySmall)
            val command = Command("TRADE_RESOURCE", objective = kind.value, level = lots.value.toInt(), target = mode.value)
            TextButton(onClick = { onSelect(command) }, content = H.unchecked(ButtonContentLambda2(mode, 14)))
        }
        else -> infoCard("库存", "常平仓容量${granaryCapacity(world)}") {
            resourceNames.forEach { (kind, name) -> Text("$name ${stockOf(kind, world)}${unitOf(kind)}") }
        }
    }
}

/**
 * 财政→薪饷: the posts and troops the treasury pays each quarter, what each is owed, and the order
 * to pay the arrears (PAY_ARREARS).
 */
@Composable
fun SalaryPanelContent(world: World, onSelect: (Command) -> Unit) {
    val lines = AppHelpers.buildRankings(world)
    val arrears = world.payroll.arrears
    infoCard("薪饷", "季俸合计${lines.sumOf { it.amount }}两 · 欠发${arrears.values.sum()}两 · 结余${world.payroll.reserveLiang}两") {
        val page = rememberSaveable { mutableIntStateOf(0) }
        lines.drop(page.intValue * 8).take(8).forEach { line ->
            Text("${line.name} · ${line.office} · 季俸${line.amount}两" + (arrears[line.key]?.takeIf { it > 0 }?.let { " · 欠$it 两" } ?: ""))
        }
        Row {
            TextButton(onClick = { page.intValue-- }, enabled = page.intValue > 0) { Text("上一页") }
            TextButton(onClick = { page.intValue++ }, enabled = (page.intValue + 1) * 8 < lines.size) { Text("下一页") }
        }
        if (arrears.values.any { it > 0 }) actionButton(Command("PAY_ARREARS"), onSelect)
    }
}

