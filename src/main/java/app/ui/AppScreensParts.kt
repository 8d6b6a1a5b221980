/*
 * The pieces AppScreensKt's shells use that stand nowhere else in the tree: the restart of the
 * one-argument shells, the content lambdas of their cards and dialogs, the effects they launch,
 * and the bodies of the story (contentPanel) and world (chapterPanel) pages. Each content
 * function returns the composable lambda the shell wraps with S.w_2.d.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material.icons.outlined.Close
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.CommandParser
import app.chronicle.model.Entry
import app.chronicle.model.FamilyRules
import app.chronicle.model.Household
import app.chronicle.model.Journey
import app.chronicle.model.PolicyPlan
import app.chronicle.model.World
import kotlinx.coroutines.CoroutineScope
import panels.AcademyPanelContent

/** Restart lambda of introScreen (selector 0), verticalSection (1) and appearanceScreen (2). */
class SingleArgRestart(private val changed: Int, private val selector: Int, private val argument: Any?) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, ignored: Int) {
        val flags = K.b_2.t(changed or 1)
        when (selector) {
            0 -> introScreen(argument as Function0<Unit>, composer, flags)
            1 -> verticalSection(argument as S.q_2, composer, flags)
            else -> appearanceScreen(argument as GameViewModel, composer, flags)
        }
    }
}

/** selectionRow's chips: one per item, the one equal to selected marked. */
fun TripleContent(items: List<String>, selected: String, onSelect: (String) -> Unit, kind: Int): @Composable FlowRowScope.() -> Unit = {
    items.forEach { item ->
        FilterChip(selected = item == selected, onClick = { onSelect(item) }, label = { Text(item) })
    }
}

/** infoCard's body: the title, the subtitle when there is one, then the card's content. */
fun TripleContent(title: String, subtitle: String?, content: S.q_2, kind: Int): @Composable ColumnScope.() -> Unit = {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        if (subtitle != null) {
            Text(subtitle, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        content.invoke(this, currentComposer, 0)
    }
}

/** statusCard's body: where the tour stands, and the order to return to the capital. */
fun TripleContent(tour: Journey, world: World, onAction: (Command) -> Unit, kind: Int): @Composable ColumnScope.() -> Unit = {
    Text("驻留：${tour.location} · 目的：${tour.objective} · 暴露${tour.exposure}")
    val road = if (tour.remainingTravel > 0) "途中尚余${tour.remainingTravel}日 · " else ""
    Text("${road}已在外${tour.spentDays}日，限${tour.budgetDays}日", style = MaterialTheme.typography.bodySmall)
    actionButton(Command("RETURN", region = tour.region), onAction)
}

/** familyPanel's 家族 card: the household in brief and the switch of the family plan. */
fun PairContent(kind: Int, household: Household, onAction: (Command) -> Unit): @Composable ColumnScope.() -> Unit = {
    val living = household.members.filter { it.alive }
    Text("在世成员${living.size}人 · 下一子女预备名：${household.nextChildName}")
    household.pregnancy?.let { Text("${it.childName}预计${it.remainingDays}日后出生", style = MaterialTheme.typography.bodySmall) }
    Text(if (household.allowPregnancy) "备孕：允许" else "备孕：暂停", style = MaterialTheme.typography.bodySmall)
    actionButton(Command(FamilyRules.FAMILY_PLAN, target = if (household.allowPregnancy) "暂停" else "允许"), onAction)
}

/** sectionCard's body: the expand/collapse button, and the content while expanded. */
fun PairContent(kind: Int, expanded: MutableState<*>, content: S.q_2): @Composable ColumnScope.() -> Unit = {
    TextButton(onClick = { StateResetAction(expanded, 0).invoke() }, content = H.unchecked(ButtonContentLambda2(expanded, 9)))
    if (expanded.value == true) {
        content.invoke(this, currentComposer, 0)
    }
}

/** The rename dialog's dismiss button: clears the chosen member. */
fun IndexContent(kind: Int, target: MutableIntState): @Composable () -> Unit = {
    TextButton(onClick = { CounterAdjustAction(target, 8).invoke() }) { Text("取消") }
}

/** The rename dialog's confirm button: names the chosen child (NAME_CHILD "id|name"). */
fun ConfirmButton(onAction: (Command) -> Unit, target: MutableIntState, text: MutableState<*>): @Composable () -> Unit = {
    val name = (text.value as String).trim()
    TextButton(
        onClick = {
            onAction(Command(FamilyRules.NAME_CHILD, target = "${target.intValue}|$name"))
            target.intValue = -1
        },
        enabled = FamilyRules.isValidName(name),
    ) { Text("更名") }
}

/** The dialog's dismiss for choicePanel (its onDismiss). */
fun DismissButton(onDismiss: () -> Unit, kind: Int): @Composable () -> Unit = {
    TextButton(onClick = onDismiss) { Text("取消") }
}

/**
 * A dialog part bound to one state: kind 2 is the notice dialog's button that closes it (the
 * notice state back to null), kind 7 the rename dialog's name field.
 */
@Suppress("UNCHECKED_CAST")
fun StateTextContent(state: MutableState<*>, kind: Int): @Composable () -> Unit = {
    when (kind) {
        2 -> TextButton(onClick = { StateResetAction(state, 24).invoke() }, content = LabelSlot.gotIt)
        else -> {
            val text = state as MutableState<String>
            OutlinedTextField(text.value, { ValueSetter(state as MutableState<Any>, 5).invoke(it) }, Modifier.fillMaxWidth(),
                label = PromptContent.childSurnamePrompt, singleLine = true)
        }
    }
}

/** The notice dialog's title (kind 0: day and action) and text (kind 1: narrative and ledger) of a history entry. */
fun NoticeDialogContent(notice: Entry, kind: Int): @Composable () -> Unit = {
    DiaryEntryRenderer(notice, kind).invoke()
}

/** The dialog titles and the intro's start button label. */
object ScreenLambdas {
    @JvmField
    val memberDialogPart: @Composable () -> Unit = PromptContent.childRenamePrompt

    @JvmField
    val choiceDialogPart: @Composable () -> Unit = PromptContent.openEraPrompt

    @JvmField
    val startButtonContent: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = { Text("开启新的纪年") }
}

/** familyPanel's tab setter: the chosen label becomes the selected tab. */
@Suppress("UNCHECKED_CAST")
fun StateSetter(state: MutableState<*>, kind: Int): (String) -> Unit = { label -> (state as MutableState<String>).value = label }

/** familyPanel's 名册: three household members per page, the dead kept with their dates; a living one can be talked to. */
fun RosterBody(kind: Int, household: Household, page: MutableIntState, world: World, vm: GameViewModel): @Composable ColumnScope.() -> Unit = {
    household.members.drop(page.intValue * 3).take(3).forEach { member ->
        val state = if (member.alive) "在世" else "已故"
        Text("${member.name} · ${member.role} · ${member.age(world.day)}岁 · $state")
        Text("关系${member.relationship} · 健康${member.health}", style = MaterialTheme.typography.bodySmall)
        // The family talk (LaunchTaskAction -> AddFamilyContactLambda): the chat opens over the game screen.
        if (member.alive) TextButton(onClick = { LaunchTaskAction(vm, member, kind).invoke() }, content = LabelSlot.talkFree)
        HorizontalDivider()
    }
    Row {
        TextButton(onClick = { page.intValue-- }, enabled = page.intValue > 0) { Text("上一页") }
        TextButton(onClick = { page.intValue++ }, enabled = (page.intValue + 1) * 3 < household.members.size) { Text("下一页") }
    }
}

/** caseFileCard's body: the state of the case file and, while it is open, the remote inquiry. */
fun WorldCardContent(world: World, onAction: (Command) -> Unit, kind: Int): @Composable ColumnScope.() -> Unit = {
    val case = world.caseFile
    Text("证据${case.evidence.size}项 · ${if (case.resolved) "已结案" else "未结案"}")
    if (case.remoteDays > 0) Text("远程查访尚需${case.remoteDays}日", style = MaterialTheme.typography.bodySmall)
    if (case.resolution.isNotBlank()) Text(case.resolution, style = MaterialTheme.typography.bodySmall)
    if (!case.resolved && case.remoteDays == 0) actionButton(Command("REMOTE", region = case.region), onAction)
}

/** gameScreen's effect: opening the 史书 section loads the history page at the current offset. */
fun MessageEffect(vm: GameViewModel, tabState: MutableState<*>, completion: Any?): suspend CoroutineScope.() -> Unit = {
    if (tabState.value == "史书") vm.beginLoading(ClampLambda(vm.uiStateFlow.value.offset, vm))
}

/**
 * The 剧情 page (contentPanel): its sections chosen in a row, and a decree draft that is parsed into
 * commands and previewed (UiActionLambda kind 10). Actions are the page's action strings (onAction)
 * and commands for preview (onCommand).
 */
@Suppress("UNCHECKED_CAST")
fun ColumnBody(
    world: World,
    onAction: (String) -> Unit,
    sectionState: MutableState<*>,
    vm: GameViewModel,
    state: UiState,
    draftState: MutableState<*>,
    onCommand: (Command) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    val section = sectionState as MutableState<String>
    selectionRow(listOf("纪事", "目标与奏报", "人物", "家族", "出巡", "案卷"), section.value) { section.value = it }
    when (section.value) {
        "目标与奏报" -> infoCard("目标与奏报", "本章目标、路线与史官已收章回") {
            MajorReportNotice(world, vm)
            StoryPanelContent(2, world)()
            StoryChapterActions(world, onCommand)
            StoryPanelContent(0, world)()
        }
        // 人物: the people and talent (PeoplePage) and the academy; 家族 ends with the guard and the succession.
        "人物" -> {
            PeoplePage(world, vm, onCommand)
            AcademyPanelContent(world, onCommand)
        }
        "家族" -> {
            familyPanel(world, vm, onCommand)
            SovereignPage(world, onCommand)
            ForeignRulersPage(world, vm, onCommand)
        }
        "出巡" -> {
            statusCard(world, onCommand)
            EncounterPage(world, vm, onCommand)
            actionsPanel(world.journey?.region ?: 0, world, onCommand)
        }
        "案卷" -> {
            caseFileCard(world, onCommand)
            CaseBookPage(world, vm, onCommand)
        }
        else -> {
            infoCard("近期纪事", world.describeDate) {
                StoryPanelContent(3, world)()
                StoryPanelContent(7, world)()
            }
            infoCard("各方势力") { StoryPanelContent(6, world)() }
            NarrationCard(state, vm)
        }
    }
    val draft = draftState as MutableState<String>
    infoCard("拟定旨意", "写明要办的事，解析后逐项预览") {
        OutlinedTextField(draft.value, { ValueSetter(draftState as MutableState<Any>, 10).invoke(it) }, Modifier.fillMaxWidth(), label = PromptContent.intentPlanPrompt, minLines = 2, maxLines = 5)
        val ready: (Any?) -> Unit = { plan ->
            val parsed = plan as PolicyPlan
            if (parsed.commands.isEmpty()) vm.showMessage(parsed.explanation) else (onCommand as PlanSender).plan(parsed)
        }
        Button(onClick = { UiActionLambda(vm, ready, draft).invoke() }, enabled = draft.value.isNotBlank() && !state.busy) {
            Text("解析并预览")
        }
    }
}

/**
 * The 世界 page (chapterPanel): the chosen region and its prefectures and counties, five a page; a
 * town opens its province panel (ProvinceDialog), whose orders go to onAction (the preview) and
 * whose officials open a dialogue with them. The region picker opens through pickerOpen.
 */
@Suppress("UNCHECKED_CAST")
fun ColumnBody(
    pickerOpen: MutableState<*>,
    world: World,
    pageState: MutableIntState,
    regionState: MutableIntState,
    viewState: MutableState<*>,
    vm: GameViewModel,
    onAction: (Command) -> Unit,
): @Composable ColumnScope.() -> Unit = {
    val region = world.regions.getOrNull(regionState.intValue) ?: world.regions.first()
    // The world map over this page (PanelContent variant 1): closing it, or 查看地方/治理 on a
    // tapped place (MapRegionOpener: that region, its first page), comes back to the list.
    val mapOpen = remember { mutableStateOf(false) }
    if (mapOpen.value) {
        Dialog({ mapOpen.value = false }, DialogProperties(usePlatformDefaultWidth = false)) {
            PanelContent(world, vm.uiState.value.slot, mapOpen, onAction, regionState, pageState, viewState, 1).invoke(currentComposer, 0)
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("${region.name} · ${viewState.value}", Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
        TextButton(onClick = { (pickerOpen as MutableState<Boolean>).value = true }) { Text("选择地区") }
        TextButton(onClick = { mapOpen.value = true }) { Text("地图") }
    }
    Text("人口${region.population} · 民心${region.morale} · 治安${region.security} · 腐败${region.corruption}",
        style = MaterialTheme.typography.bodySmall)
    val towns = world.towns.filter { it.region == region.id }
    if (towns.isEmpty()) Text("此地尚无府县记录。")
    val opened = remember { mutableStateOf<String?>(null) }
    FoundTownButton(region.id, opened, onAction)
    // A town's row (TownActions): its id opens its panel, its orders go to the preview.
    val onTown: (Any?) -> Unit = { value -> if (value is Command) onAction(value) else opened.value = value as String }
    val renaming = remember { mutableStateOf<String?>(null) }
    val newName = remember { mutableStateOf("") }
    towns.drop(pageState.intValue * 5).take(5).forEach { town ->
        infoCard("${town.name}（${town.rank}）", "${CityRules.regionTitle(town).ifEmpty { "${region.name}大区" }} · 民心${town.morale} · 治安${town.security}") {
            TownActions(town, onTown, renaming, newName)
        }
    }
    RenameDialog(world, renaming, newName, onAction)
    Row {
        TextButton(onClick = { pageState.intValue-- }, enabled = pageState.intValue > 0) { Text("上一页") }
        TextButton(onClick = { pageState.intValue++ }, enabled = (pageState.intValue + 1) * 5 < towns.size) { Text("下一页") }
    }
    val town = towns.firstOrNull { it.id == opened.value }
    if (town != null) {
        ProvinceDialog(world, town, { opened.value = null }, onAction, { person -> vm.openChat(person.id) })
    }
    // 邻邦: the neighbours, an envoy to each (DIPLOMACY): ScreenInvoker's variant 1 (CachedIconsA.renderDetail).
    ScreenInvoker(0, 1, vm, onAction, world).invoke(currentComposer, 0)
    // Vacant posts of the realm's towns and their appointments (APPOINT): ScreenInvoker's default variant.
    ScreenInvoker(0, 12, vm, onAction, world).invoke(currentComposer, 0)
}

/** chapterPanel's dialog: the region picker; a choice opens the region's 府县 on its first page (ExportHandler kind 0). */
@Suppress("UNCHECKED_CAST")
fun DialogBody(
    world: World,
    index: Int,
    pickerOpen: MutableState<*>,
    onAction: (Command) -> Unit,
    regionState: MutableIntState,
    pageState: MutableIntState,
    viewState: MutableState<*>,
    kind: Int,
): @Composable () -> Unit = {
    val choose = ExportHandler(regionState, pageState, viewState as MutableState<String>, pickerOpen as MutableState<Boolean>)
    androidx.compose.material3.Surface(shape = MaterialTheme.shapes.large) {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("选择地区", style = MaterialTheme.typography.titleMedium)
            world.regions.forEachIndexed { i, region ->
                TextButton(onClick = { choose(i) }) { Text(region.name) }
            }
        }
    }
}

/** ComposableContentAction kind 4's button content: the icon of a button that clears a selection. */
object Icons {
    @JvmField
    val icon: @Composable androidx.compose.foundation.layout.RowScope.() -> Unit = {
        androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Outlined.Close, contentDescription = "清除")
    }
}
