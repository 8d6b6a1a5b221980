/*
 * The pages that host the people, case-book and sovereign panels, whose own hosts did not survive
 * (their label holders did: ButtonStyles for the people page, TextStyles2 for the case book).
 * - PeoplePage: the filter chips (TabBarContent's chip row), the searchable paged list
 *   (CharacterListContent), a person's file (人物档案) with its appointment (安排官位 → APPOINT) and the
 *   talent search (RECRUIT, EXAM).
 * - CaseBookPage: the case list (CaseListPanel); a chosen case shows its acceptance (CASE_OPEN), its
 *   exhibits (CaseEvidencePanel), the inquiry (CaseActionsPanel) and the rulings (CountyBorderFactory).
 * - SovereignPage: guard and protection (ProtectionPanel), heir and abdication (SuccessionPanel).
 * - ForeignRulersPage: the neighbours' rulers (BranchPanel), their talks and releases, the people held.
 * - EncounterPage: the people met on the road (StoryComposable.EncounterFold: recruit, bond, release),
 *   their files opened through PersonFileViewer.
 * Every command goes to onAction, the order preview (EventPanelContent.publishEvent).
 */
package app.ui

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.CourtRules
import app.chronicle.model.FamilyMember
import app.chronicle.model.ForeignCrown
import app.chronicle.model.Investigation
import app.chronicle.model.LocalLevyRules
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.World

/** Whether a living person belongs under a people filter chip. */
private fun inFilter(world: World, person: Person, filter: String, generals: Set<Int>): Boolean {
    val candidate = person.role == "待选人才"
    val local = OfficeAppointments.findRegionByOfficial(world, person.id) != null
    val general = person.id in generals || LocalLevyRules.findOfficerBySlot(world, person.id) != null
    return when (filter) {
        "待选" -> candidate
        "地方" -> local
        "将领" -> general
        "朝廷" -> !candidate && !local && !general
        else -> true
    }
}

/**
 * The people page: chips 朝廷/地方/将领/待选/全部, a search over name, post and town, three people a
 * page; a tap opens the person's file. The talent search (公开招贤, 筹办科举) adds candidates.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PeoplePage(world: World, vm: GameViewModel, onAction: (Command) -> Unit) {
    val filter = rememberSaveable { mutableStateOf("全部") }
    val page = rememberSaveable { mutableIntStateOf(0) }
    val query = rememberSaveable { mutableStateOf("") }
    val openId = rememberSaveable { mutableIntStateOf(-1) }
    val generals = CourtRules.listArmies(world).map { it.commander }.toSet()
    val text = query.value.trim()
    val people = world.people.filter { person ->
        person.alive && inFilter(world, person, filter.value, generals) && (text.isEmpty() || person.name.contains(text) ||
            person.role.contains(text) || OfficeAppointments.findRegionByOfficial(world, person.id)?.name?.contains(text) == true)
    }
    val pageCount = ((people.size + 2) / 3).coerceAtLeast(1)
    // A shorter list pulls the page back to its last one.
    LaunchedEffect(pageCount) { CoerceStateLambda(pageCount - 1, page)(this) }
    infoCard("人物", "在世${world.people.count { it.alive }}人 · 待选人才${world.people.count { it.alive && it.role == "待选人才" }}人") {
        FlowRow { TabBarContent(filter, page).invoke(this, currentComposer, 0) }
        CharacterListContent(ArrayList(people), page.intValue, query, page, { openId.intValue = it.id }, {}, pageCount)
        actionButton(Command("RECRUIT"), onAction)
        actionButton(Command("EXAM"), onAction)
    }
    world.people.firstOrNull { it.id == openId.intValue }?.let { person -> PersonFile(world, person, vm, onAction) { openId.intValue = -1 } }
}

/**
 * 人物档案: a person's standing, post and command, the talk button, 安排官位 (DispatchAction kind 2: the
 * person, the town where they serve, the office 任官) with its form, and 关闭档案.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun PersonFile(world: World, person: Person, vm: GameViewModel, onAction: (Command) -> Unit, onClose: () -> Unit) {
    val appointee = remember(person.id) { mutableIntStateOf(-1) }
    val townId = remember(person.id) { mutableStateOf<String?>(null) }
    val office = remember(person.id) { mutableStateOf("任官") }
    infoCard("人物档案", "${person.name} · ${person.role}") {
        Text("年龄${person.ageQuarters / 4} · 能力${person.ability} · 忠诚${person.loyalty} · 信任${person.trust}")
        Text("立场：${person.stance} · 志向：${person.goal}", style = MaterialTheme.typography.bodySmall)
        OfficeAppointments.findRegionByOfficial(world, person.id)?.let { Text("任职：${it.name}", style = MaterialTheme.typography.bodySmall) }
        CourtRules.listArmies(world).firstOrNull { it.commander == person.id }?.let { Text("统领：${it.name}", style = MaterialTheme.typography.bodySmall) }
        LocalLevyRules.findOfficerBySlot(world, person.id)?.let { Text("地方军：${it.name}", style = MaterialTheme.typography.bodySmall) }
        person.memories.takeLast(3).forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
        FlowRow {
            if (person.alive) TextButton(onClick = { IndexedAction(vm, person, 0).invoke() }, content = LabelSlot.talkFree)
            if (person.alive) TextButton(onClick = { DispatchAction(person, world, appointee, townId, office, 2).invoke() }, content = H.unchecked(ButtonContentLambda.AssignPostButton))
            TextButton(onClick = onClose) { Text("关闭档案") }
        }
        if (appointee.intValue == person.id) AppointmentForm(world, person, townId, office, onAction)
    }
}

/**
 * 安排官位's form: 点选任职州府县 lists the towns found by name (搜索任职府县), a tap chooses one; the office
 * chips with the post's holder; 预览任命 (DispatchAction2 kind 5) hands APPOINT to the order preview.
 */
@Composable
private fun AppointmentForm(world: World, person: Person, townId: MutableState<String?>, office: MutableState<String>, onAction: (Command) -> Unit) {
    val picking = remember { mutableStateOf(false) }
    val query = remember { mutableStateOf("") }
    TextButton(onClick = { picking.value = !picking.value }, content = H.unchecked(ButtonContentLambda.PickPostButton))
    if (picking.value) {
        OutlinedTextField(query.value, { query.value = it }, label = PromptContent.searchOfficeCountyPrompt, singleLine = true)
        world.towns.filter { query.value.trim() in CityRules.settlementName(world, it) }.take(5).forEach { town ->
            TextButton(onClick = { townId.value = town.id; picking.value = false }) { Text(CityRules.settlementName(world, town)) }
        }
    }
    ChoiceChips(OfficeAppointments.offices, office.value, onSelect = { office.value = it })
    val town = world.towns.firstOrNull { it.id == townId.value } ?: return
    val holder = if (office.value == "任官") CityRules.localOfficial(world, town)
        else world.people.firstOrNull { it.alive && it.id == (if (office.value == "副官") town.deputy else town.clerk) }
    Text("${OfficeAppointments.officeTitle(town, office.value)} · 现任${holder?.name ?: "暂缺"}", style = MaterialTheme.typography.bodySmall)
    TextButton(onClick = { DispatchAction2(person, town, onAction, office).invoke() }, content = H.unchecked(ButtonContentLambda.PreviewMissionButton))
}

/** The case-book filter: which cases the list shows. */
private fun caseFilter(case: Investigation, filter: String): Boolean = when (filter) {
    "待受理" -> !case.accepted && !case.resolved
    "在审" -> case.accepted && !case.resolved
    "已结" -> case.resolved
    else -> true
}

/**
 * The case book (案簿): the cases four a page with the public request (CASE_REQUEST), or the switch
 * that opens the extended content; a chosen case shows its file until 返回案簿.
 */
@Composable
fun CaseBookPage(world: World, vm: GameViewModel, onAction: (Command) -> Unit) {
    val filter = rememberSaveable { mutableStateOf("全部") }
    val page = rememberSaveable { mutableIntStateOf(0) }
    val selected: MutableState<Investigation?> = remember { mutableStateOf(null) }
    // The chosen case is read again from the world, so the file shows the case as it stands now.
    val open = selected.value?.let { chosen -> world.caseBook.cases.firstOrNull { it.id == chosen.id } }
    if (open == null) {
        val cases = world.caseBook.cases.filter { caseFilter(it, filter.value) }.sortedByDescending { it.openedDay }
        infoCard("案簿", "在审${world.caseBook.cases.count { !it.resolved }}卷 · 共${world.caseBook.cases.size}卷") {
            if (world.caseBook.enabled) selectionRow(listOf("全部", "待受理", "在审", "已结"), filter.value) { filter.value = it; page.intValue = 0 }
            CaseListPanel(world, onAction, cases, filter, page, selected, ((cases.size - 1) / 4).coerceAtLeast(0))
        }
    } else {
        CaseFile(world, open, vm, onAction) { selected.value = null }
    }
}

/** One case: acceptance while it waits, else its exhibits, the inquiry and the rulings. */
@Composable
private fun CaseFile(world: World, case: Investigation, vm: GameViewModel, onAction: (Command) -> Unit, onBack: () -> Unit) {
    infoCard("第${case.id}卷 · ${case.type}", "${case.title} · ${case.status}") {
        if (case.summary.isNotBlank()) Text(case.summary, style = MaterialTheme.typography.bodySmall)
        if (!case.accepted && !case.resolved) {
            // 御前受理 hears the case at court; 暗访 takes it up on a disguised tour in its region (the
            // hearing chips of the story's case card, StoryComposable.CasePanel).
            ChoiceChips(listOf("御前受理", "暗访"), "", onSelect = { choice -> onAction(case.hearingCommand(choice)) })
        } else {
            CaseEvidencePanel(case, world, onAction)
            CaseActionsPanel(case, world, onAction)
            CountyBorderFactory(1, onAction, case)()
        }
        Row {
            TextButton(onClick = { ActionCallback(2, vm, case).invoke() }, content = LabelSlot.talkWithPetitioner)
            TextButton(onClick = onBack, content = LabelSlot.returnRecords)
        }
    }
}

/**
 * 护卫与传承: the guard and beginner protection, then the heir and abdication. Until the extended
 * content is open (CONTENT_ENABLE) the guard orders are refused, so its switch is offered first.
 */
@Composable
fun SovereignPage(world: World, onAction: (Command) -> Unit) {
    val sovereign = world.sovereign
    if (!sovereign.initialized) {
        infoCard("护卫与传承", "尚未开启") { CommandButton(Command("CONTENT_ENABLE", mode = "自由", level = 1), onAction) }
    }
    infoCard("护卫", "君主健康${sovereign.health} · 安全${sovereign.security}") { ProtectionPanel(world, sovereign, onAction) }
    val heir = world.household.members.firstOrNull { it.id == sovereign.heir }
    infoCard("传承", "储君：${heir?.name ?: "未立"} · 第${sovereign.generation}代") { SuccessionPanel(world, sovereign, onAction) }
}

/**
 * The story cards' profile viewer: each record opens, in 人物档案, the file of the person behind it:
 * an encounter's person, a case's petitioner, a foreign ruler's registered person, a household
 * member's talk identity (FAMILY_CONTACT); -1 (nobody registered yet) opens nothing.
 */
class PersonFileViewer(private val world: World, private val open: MutableIntState) : ProfileViewer {
    override fun openCase(case: Investigation) { open.intValue = case.petitionerId }
    override fun openPerson(person: Person) { SyncValueAction(person, open, 1).invoke() }
    override fun openBranch(branch: ForeignCrown, index: Int, onCommand: (Command) -> Unit) { open.intValue = branch.person }
    override fun openMember(member: FamilyMember) { open.intValue = world.familyPeople[member.id] ?: -1 }
    override fun openRelative(member: FamilyMember) = openMember(member)
}

/**
 * 邻国君主, beside the sovereign's page: each neighbour's ruler (BranchPanel: 档案, 释放 when detained), registered for
 * talks (RULER_CONTACT) and then talked to (ContactDispatchAction), and the people held, each to be released
 * (ReleaseActionCallback kind 1); a ruler's file opens in 人物档案 below.
 */
@Composable
fun ForeignRulersPage(world: World, vm: GameViewModel, onAction: (Command) -> Unit) {
    val sovereign = world.sovereign
    if (sovereign.foreign.isEmpty()) return
    val openId = rememberSaveable { mutableIntStateOf(-1) }
    infoCard("邻国君主", "被拘${sovereign.captives.size}人") {
        BranchPanel(sovereign, world, PersonFileViewer(world, openId), onAction)
        sovereign.foreign.forEachIndexed { i, ruler ->
            TextButton(onClick = { ContactDispatchAction(ruler, vm, onAction, i).invoke() }) { Text(if (ruler.person < 0) "登记${ruler.name}会谈" else "与${ruler.name}会谈") }
        }
        sovereign.captives.forEach { id ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("被拘：${world.people.firstOrNull { it.id == id }?.name ?: "#$id"}", Modifier.weight(1f))
                TextButton(onClick = { ReleaseActionCallback(id, 1, onAction).invoke() }, content = CourtLabels.release)
            }
        }
    }
    world.people.firstOrNull { it.id == openId.intValue }?.let { person -> PersonFile(world, person, vm, onAction) { openId.intValue = -1 } }
}

/** 行旅相遇: the people met on the road (EncounterFold), shown once there are any; 人物档案 opens below. */
@Composable
fun EncounterPage(world: World, vm: GameViewModel, onAction: (Command) -> Unit) {
    val encounters = world.adventure.encounters
    if (encounters.isEmpty()) return
    val openId = rememberSaveable { mutableIntStateOf(-1) }
    sectionCard("行旅相遇 · ${encounters.size}人", expanded = true) { EncounterFold(encounters, world, PersonFileViewer(world, openId), onAction) }
    world.people.firstOrNull { it.id == openId.intValue }?.let { person -> PersonFile(world, person, vm, onAction) { openId.intValue = -1 } }
}
