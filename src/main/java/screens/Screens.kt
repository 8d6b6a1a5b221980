/*
 * The 朝政 page's finance and intelligence panels (财政→常设与预测, 谍报), the talent roster, and
 * CachedIconsA, the panel forms the decompiled restarts call with an explicit composer (the same
 * object Java imports as screens.CachedIconsA; app.panels.CachedIconsA is this class). Each form
 * draws one of the panels; every order goes to its callback as a Command (the order preview).
 */
package screens

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.Dialog
import app.chronicle.model.ChapterRules
import app.chronicle.model.Command
import app.chronicle.model.World
import app.ui.ActionCallback
import app.ui.ButtonContentLambda2
import app.ui.ChoiceChips
import app.ui.CommandCheck
import app.ui.CountryPanelContent
import app.ui.CycleSelectAction
import app.ui.DispatchAction
import app.ui.DispatchAction2
import app.ui.FlowRowItems
import app.ui.GameViewModel
import app.ui.InitialValueSupplier
import app.ai.LocalAiControl
import app.ui.LocationPickerContent
import app.ui.OptionChipContent
import app.ui.OrgAssignEventAction
import app.ui.PeoplePage
import app.ui.StoryPanelContent
import app.ui.UiActionLambda
import app.ui.actionButton
import app.ui.infoCard
import app.ui.progressRow
import app.ui.sectionCard
import game.ui.EconomyPanelContent
import panels.MilitaryPanelContent
import panels.PersonChips
import panels.candidates
import panels.orderButton

/**
 * 财政→常设与预测: the four-quarter forecast, the grain market and the standing reforms (land
 * survey, labour safety, post service), and a bridge loan of the amount picked (BRIDGE_LOAN, 万两
 * in level).
 */
@Composable
fun GiantNationFinancePanel(world: World, onSelect: (Command) -> Unit) {
    val government = world.government
    infoCard("季度预测", "借款以国家信用上限2000万两为限") { StoryPanelContent(1, world)() }
    infoCard("粮市与积欠", "粮价100为供需相当") {
        Text("粮价${government.grainPrice} · 连续缺粮${government.shortages}季 · 连续欠俸${government.arrearQuarters}季")
        Text("债务${world.nation.debt}万两 · 季息约${world.nation.debt * 2 / 100}万两", style = MaterialTheme.typography.bodySmall)
    }
    infoCard("常设政务", "清丈${government.landSurvey}次 · 劳工保护${if (government.laborSafety) "已行" else "未行"} · 驿递${if (government.postService) "已改" else "未改"}") {
        (ChapterRules.reformCommands - "CHAPTER_ROUTE").forEach { type -> actionButton(Command(type), onSelect) }
    }
    infoCard("过桥借款", "借入即入国库，计债另加一成") {
        val amount = rememberSaveable { mutableStateOf("30万") }
        ChoiceChips(listOf("30万", "60万", "100万", "200万"), amount.value, onSelect = { amount.value = it })
        actionButton(Command("BRIDGE_LOAN", level = amount.value.substringBefore("万").toInt()), onSelect)
    }
}

/**
 * 谍报: 总览 (threat, the networks in each neighbour, the organizations), 筹建 (ORG_FOUND with a kind,
 * a name and a home town), 行动 (members in and out, scouting, counter-intelligence, a secret
 * contract) and 归报 (the reports).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun IntelPanelContent(world: World, onSelect: (Command) -> Unit) {
    val intel = world.intelligence
    val tab = rememberSaveable { InitialValueSupplier(28).invoke() as MutableState<String> }
    FlowRow { ButtonContentLambda2(tab, 6).invoke(this, currentComposer, 0) }
    when (tab.value) {
        "筹建" -> infoCard("筹建组织", "至多4个组织；须有已登记的城邑") {
            val kind = rememberSaveable { InitialValueSupplier(29).invoke() as MutableState<String> }
            val name = rememberSaveable { mutableStateOf("") }
            FlowRow { OptionChipContent(kind, name, 0).invoke(this, currentComposer, 0) }
            OutlinedTextField(name.value, { name.value = it.take(12) }, Modifier.fillMaxWidth(), label = { Text("组织名称") }, singleLine = true)
            val home = rememberSaveable { mutableStateOf(world.towns.firstOrNull()?.id ?: "") }
            val towns = world.towns.take(12)
            ChoiceChips(towns.map { it.name }, towns.firstOrNull { it.id == home.value }?.name ?: "",
                onSelect = { picked -> home.value = towns.first { it.name == picked }.id })
            // Any other town of the realm: the place picker, by region.
            val picking = remember { mutableStateOf(false) }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("驻地：${world.towns.firstOrNull { it.id == home.value }?.name ?: "未选"}", Modifier.weight(1f))
                TextButton(onClick = { picking.value = true }) { Text("其他城邑") }
            }
            if (picking.value) Dialog({ picking.value = false }) {
                Surface(shape = MaterialTheme.shapes.large) {
                    val page = remember { mutableIntStateOf(world.towns.firstOrNull { it.id == home.value }?.region ?: 0) }
                    LocationPickerContent(world, { index -> home.value = world.towns[index].id }, { picking.value = false }, page)
                }
            }
            if (name.value.isNotBlank() && home.value.isNotEmpty()) {
                orderButton(Command("ORG_FOUND", objective = kind.value, text = name.value, target = home.value), DispatchAction2(onSelect, home, kind, name, 0))
            }
        }
        "行动" -> intel.organizations.forEach { org ->
            sectionCard("${org.name}（${org.kind}）") {
                val person = remember(org.id) { mutableStateOf(-1) }
                Text("成员", style = MaterialTheme.typography.labelMedium)
                // The people the organization may take in (ORG_ASSIGN) or, an assassins' one, aim at (ASSASSINATE).
                val assign = CommandCheck(world, org, 1)
                val assassinate = CommandCheck(world, org, 0)
                PersonChips(candidates(world, 40).filter { assign(it) || assassinate(it) }, person)
                val chosen = world.people.firstOrNull { it.id == person.value }
                if (chosen != null && assign(chosen)) orderButton(Command("ORG_ASSIGN", target = org.id, objective = person.value.toString())) { OrgAssignEventAction(onSelect, org, 0).invoke(person.value) }
                if (chosen != null && assassinate(chosen)) orderButton(Command("ASSASSINATE", target = org.id, objective = person.value.toString())) { OrgAssignEventAction(onSelect, org, 1).invoke(person.value) }
                org.members.forEach { id ->
                    Text(world.people.firstOrNull { it.id == id }?.name ?: "#$id", style = MaterialTheme.typography.bodySmall)
                    orderButton(Command("ORG_RELEASE", target = org.id, objective = id.toString()), CycleSelectAction(onSelect, org, id))
                }
                val neighbor = remember(org.id) { mutableIntStateOf(0) }
                FlowRow { FlowRowItems(world, neighbor, 1).invoke(this, currentComposer, 0) }
                orderButton(Command("INTEL_SCOUT", region = neighbor.intValue, target = org.id), UiActionLambda(onSelect, org, neighbor, 7))
                orderButton(Command("INTEL_COUNTER", target = org.id), ActionCallback(7, onSelect, org))
                ContractForm(world, org.id, onSelect)
            }
        }
        "归报" -> infoCard("归报", "最近的谍报与反谍记录") {
            if (intel.reports.isEmpty()) Text("尚无归报。")
            intel.reports.takeLast(8).reversed().forEach { report ->
                Text("${report.day}日 · ${report.kind} · ${report.text}", style = MaterialTheme.typography.bodySmall)
            }
        }
        else -> infoCard("谍报总览", "敌对渗透威胁${intel.threat}") {
            world.neighbors.forEachIndexed { i, neighbor -> progressRow("${neighbor.name}情报网", intel.networks.getOrElse(i) { 0 }) }
            if (intel.organizations.isEmpty()) Text("尚未建立组织。")
            intel.organizations.forEach { org ->
                val members = org.members.mapNotNull { id -> world.people.firstOrNull { it.id == id }?.name }
                Text("${org.name}（${org.kind}）· 暴露${org.exposure} · 成员：${members.joinToString("、").ifEmpty { "无" }}")
            }
        }
    }
}

/** A secret contract of the organization on a foreign ruler (ROYAL_CONTRACT; the bounty is reserved in full). */
@Composable
private fun ContractForm(world: World, organization: String, onSelect: (Command) -> Unit) {
    val rulers = world.sovereign.foreign
    if (rulers.isEmpty()) return
    val kind = remember(organization) { mutableStateOf("拘押") }
    ChoiceChips(listOf("拘押", "刺杀"), kind.value, onSelect = { kind.value = it })
    // The ruler goes as the contract's objective ("foreign:" and the ruler's index), the bounty as its level.
    val ruler = remember(organization) { mutableStateOf("foreign:0") }
    ChoiceChips(rulers.map { it.name }, rulers.getOrNull(ruler.value.removePrefix("foreign:").toInt())?.name ?: "",
        onSelect = { picked -> ruler.value = "foreign:" + rulers.indexOfFirst { it.name == picked } })
    val bounty = remember(organization) { mutableIntStateOf(100) }
    ChoiceChips(listOf("50", "100", "200"), bounty.intValue.toString(), onSelect = { bounty.intValue = it.toInt() })
    val target = remember(organization) { mutableStateOf(organization) }
    TextButton(onClick = { DispatchAction(onSelect, target, ruler, kind, bounty, 0).invoke() }, content = H.unchecked(ButtonContentLambda2(kind, 3)))
}

/** The talent roster: calls for talent and the examination (RECRUIT, EXAM) and the ablest people not at court. */
@Composable
internal fun TalentPanel(world: World, onCommand: (Command) -> Unit) {
    infoCard("人才", "名册${world.people.count { it.alive }}人 · 上次招贤第${world.lastRecruit}日 · 上次科举第${world.lastExam}日") {
        actionButton(Command("RECRUIT"), onCommand)
        actionButton(Command("EXAM"), onCommand)
        candidates(world, 0).take(8).forEach { person ->
            Text("${person.name} · ${person.role} · 能力${person.ability} · 忠诚${person.loyalty}")
        }
    }
}

/** The neighbours: relations, strength and academies, with an envoy to each (DIPLOMACY, neighbour in region). */
@Composable
internal fun NeighborPanel(world: World, onCommand: (Command) -> Unit, vm: GameViewModel) {
    infoCard("邻邦", "关系50以上可派学，80以上可议定边地") {
        world.neighbors.forEachIndexed { i, neighbor ->
            Text("${neighbor.name} · 关系${neighbor.relation} · 实力${neighbor.strength} · 学院${neighbor.academyLevel}级")
            actionButton(Command("DIPLOMACY", region = i), onCommand)
        }
        TextButton(onClick = { vm.showOverview() }) { Text("世界总览") }
    }
}

@Suppress("UNCHECKED_CAST")
private fun commands(onEvent: Function1<*, *>): (Command) -> Unit = onEvent as (Command) -> Unit

/** Runs a composable body with the composer the decompiled caller holds. */
@Suppress("UNCHECKED_CAST")
private fun draw(composer: Composer, changed: Int, body: @Composable () -> Unit) = (body as (Composer, Int) -> Unit)(composer, changed)

object CachedIconsA {
    /** The local model's status and load control (compact or full). */
    @JvmStatic
    fun render(vm: GameViewModel, compact: Boolean, composer: Composer, changed: Int, defaults: Int) =
        draw(composer, changed) { LocalAiControl(vm, compact) }

    /** The people page (panelsB's PeoplePage: filters, search, profiles, talks, RECRUIT and EXAM). */
    @JvmStatic
    fun renderPanel(changed: Int, vm: GameViewModel, composer: Composer, onEvent: Function1<*, *>, world: World) =
        draw(composer, changed) { PeoplePage(world, vm, commands(onEvent)) }

    /** The neighbours and the envoys. */
    @JvmStatic
    fun renderDetail(changed: Int, vm: GameViewModel, composer: Composer, onEvent: Function1<*, *>, world: World) =
        draw(composer, changed) { NeighborPanel(world, commands(onEvent), vm) }

    /** The armies and the war; 查看驻地 selects the army (selectMilitary). */
    @JvmStatic
    fun renderSummary(changed: Int, vm: GameViewModel, composer: Composer, onEvent: Function1<*, *>, world: World) =
        draw(composer, changed) { MilitaryPanelContent(world, commands(onEvent), vm::selectMilitary) }

    /** The realm's people and ratings with relief, reform and drill (CountryPanelContent kind 1). */
    @JvmStatic
    fun renderCard(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { infoCard("人口与朝政") { CountryPanelContent(world.nation, commands(onEvent), true) } }

    /** A place picker (LocationPickerContent): the chosen city's index goes to onPick, then onDismiss closes it. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun renderDismissablePanel(world: World, onDismiss: Function0<*>, onPick: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) {
            val page = remember { mutableIntStateOf(0) }
            LocationPickerContent(world, onPick as (Int) -> Unit, { onDismiss.invoke() }, page)
        }

    @JvmStatic
    fun drawOverviewPanel(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { GiantNationFinancePanel(world, commands(onEvent)) }

    @JvmStatic
    fun drawDetailPanel(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { infoCard("产业与科技") { EconomyPanelContent(world.nation, world, commands(onEvent)) } }

    @JvmStatic
    fun drawRosterPanel(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { TalentPanel(world, commands(onEvent)) }

    @JvmStatic
    fun drawActionPanel(world: World, onEvent: Function1<*, *>, composer: Composer, changed: Int) =
        draw(composer, changed) { IntelPanelContent(world, commands(onEvent)) }

    /** Sets a counter (a page or a list position); it never goes below 0. */
    @JvmStatic
    fun setCount(state: MutableIntState, value: Int) {
        state.intValue = value.coerceAtLeast(0)
    }
}
