/*
 * Renders the game's ColumnScope cards: decree chat messages, legal cases, encounters, dynasty
 * branches, counties, consorts, household members and model packages. Each card reads game objects
 * such as World and LegalCase and never changes them directly. A tap either becomes a Command
 * passed to the caller's onCommand callback or opens a detail view through ProfileViewer.
 * Selection and paging live in rememberSaveable or caller-owned MutableIntState, so they survive
 * recomposition. Buttons that start long work are disabled while the shared ui state reports busy
 * or downloading.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import game.CaseTypes
import game.ChatMessage
import app.chronicle.model.Command
import game.Counties
import game.County
import app.chronicle.model.Encounter
import app.chronicle.model.FamilyMember
import game.Household
import game.LegalCase
import game.ModelPackage
import app.chronicle.model.Person
import game.Realm
import app.chronicle.model.World
import app.chronicle.model.*

@Composable
internal fun ColumnScope.DecreeMessageCard(
    message: ChatMessage,
    person: Person,
    onReply: (Person, ChatMessage) -> Unit,
    uiState: State<DecreeUiState>
) {
    Column(Modifier.padding(12.dp)) {
        val role = message.role
        // The "user" role gets a header with the day number. Every other role shows the person's
        // name, plus whether the text came from the "model" source or from the rule template.
        val header = if (role == "user") {
            "你 · 第${message.day}日"
        } else {
            val source = if (message.source == "model") "本地模型" else "规则模板"
            "${person.name} · $source"
        }
        Text(header, style = MaterialTheme.typography.labelSmall)
        Text(message.text)
        // The test tag includes the role, so tests can find the reply button for each role.
        // Reading uiState.value during composition makes the button recompose and re-enable when
        // busy clears.
        TextButton(
            onClick = { onReply(person, message) },
            modifier = Modifier.testTag("decree-$role"),
            enabled = !uiState.value.busy,
            content = DecreeLabels.reply
        )
    }
}

@Composable
internal fun ColumnScope.CasePanel(
    world: World,
    case: LegalCase,
    viewer: ProfileViewer,
    onCommand: (Command) -> Unit
) {
    val caseType = CaseTypes.of(case.typeKey)
    val verdict = case.verdict
    val royalOrder = case.royalOrder
    val closed = case.closed
    // A royalOrder of zero or more marks a royal-order case. It gets a fixed summary, and its
    // accused is a fixed label, so accusedId is never looked up. Otherwise the summary counts
    // evidence. For example, 4 items with 1 reviewed shows 4 and 1, and the verdict appears only
    // once the case is closed.
    val summary = if (royalOrder >= 0) {
        "王命强制陈情：请求核对强制安排、当事人意愿与补偿责任；尚待独立核查。"
    } else {
        val evidence = case.evidence
        val reviewed = evidence.count { it.reviewed }
        val status = if (closed) verdict else "待核查，不能凭传闻定罪"
        "${caseType.name}：${caseType.summary}；${evidence.size}项已登记材料，${reviewed}项复核；$status。"
    }
    Text(summary)
    // first throws NoSuchElementException if the petitioner id is not in world.people. The same
    // applies to the accused lookup below.
    val petitioner = world.people.first { it.id == case.petitionerId }
    val accused = if (royalOrder >= 0) {
        "王命安排的责任机关"
    } else {
        world.people.first { it.id == case.accusedId }.name
    }
    Text(
        "陈情人：${petitioner.name}；初被指控者：$accused。",
        style = MaterialTheme.typography.bodySmall
    )
    TextButton(onClick = { viewer.openCase(case) }, content = CourtLabels.caseFile)
    // Hearing choices appear only while the case is both unheard and open. The chosen label is
    // turned into a command by case.hearingCommand.
    if (!case.heard && !closed) {
        ChoiceChips(listOf("御前受理", "暗访"), "", onSelect = { choice -> onCommand(case.hearingCommand(choice)) })
    }
    if (closed) {
        Text("结案：$verdict")
        if (case.note.isNotBlank()) {
            Text(case.note)
        }
    }
}

@Composable
internal fun ColumnScope.EncounterFold(
    encounters: List<Encounter>,
    world: World,
    viewer: ProfileViewer,
    onCommand: (Command) -> Unit
) {
    // The value -1 means no encounter is selected. The id is saved, so the selection survives
    // configuration changes.
    val selectedId = rememberSaveable { mutableIntStateOf(-1) }
    encounters.forEach { encounter ->
        val person = world.people.first { it.id == encounter.personId }
        TextButton(onClick = { SyncValueAction(person, selectedId, 1).invoke() }) { EncounterLabel(person, encounter) }
    }
    // The selection is resolved against the current list on every composition. If that encounter
    // is gone, the detail section is simply not shown.
    val selected = encounters.firstOrNull { it.personId == selectedId.intValue }
    if (selected != null) {
        val person = world.people.first { it.id == selected.personId }
        // This state is not keyed by person, so the chosen consent carries over when another
        // encounter is selected. It resets to the voluntary default only when the detail section
        // leaves composition.
        val consent = rememberSaveable { InitialValueSupplier(17).invoke() as MutableState<String> }
        val known = if (selected.sawCredentials) "见证过身份验证" else "只认识你的行旅身份"
        Text("${person.title} · 能力${person.ability} · 信任${person.trust} · 敌意${person.hostility}；$known")
        TextButton(onClick = { viewer.openPerson(person) }, content = CourtLabels.profile)
        ChoiceChips(listOf("自愿", "强制"), consent.value, onSelect = { consent.value = it })
        Text(
            "非自愿安排可能导致离心、陈情与政治后果；未成年人只能结交、培养和建立非婚恋义亲关系。",
            style = MaterialTheme.typography.bodySmall
        )
        val id = person.id
        // The recruit command carries the current consent choice and the person id as a string.
        CommandButton(
            Command("ENCOUNTER_RECRUIT", disguise = consent.value, target = id.toString()),
            onCommand
        )
        // Marriage is only offered once the person has come of age.
        val bonds = if (person.age >= 72) listOf("结交", "义亲", "婚配") else listOf("结交", "义亲")
        // The encounter's current bond is preselected. The consent choice is also passed to
        // bondCommand, so a bond request uses the same setting as recruitment.
        ChoiceChips(bonds, selected.bond, onSelect = { bond -> onCommand(bondCommand(person, bond, consent.value)) })
        // Release is offered only for someone recruited and not yet released.
        if (selected.recruited && !selected.released) {
            CommandButton(Command("ENCOUNTER_RELEASE", targetId = id.toString()), onCommand)
        }
    }
}

@Composable
internal fun ColumnScope.BranchPanel(
    realm: Realm,
    world: World,
    viewer: ProfileViewer,
    onCommand: (Command) -> Unit
) {
    // Branch positions index world.dynasties in parallel, and the same index is sent in release
    // commands. dynasties therefore needs an entry for every branch, or the lookup throws.
    realm.branches.forEachIndexed { index, branch ->
        Row {
            val dynastyName = world.dynasties[index].name
            val detained = branch.detained
            val tag = if (detained) "（被拘）" else ""
            Text(
                "$dynastyName · ${branch.name} · 第${branch.generation}代$tag",
                Modifier.weight(1f)
            )
            // The detail view receives onCommand so it can issue commands itself.
            TextButton(onClick = { viewer.openBranch(branch, index, onCommand) }) { BranchLabel(branch) }
            if (detained) {
                TextButton(onClick = { ReleaseActionCallback(index, 0, onCommand).invoke() }, content = CourtLabels.release)
            }
        }
    }
}

@Composable
internal fun ColumnScope.CountyCard(
    world: World,
    county: County,
    onSelect: (County) -> Unit,
    actionLabel: String
) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            "${Counties.title(world, county)} · ${county.name}",
            style = MaterialTheme.typography.titleMedium
        )
        // Population is computed with the baseline of the province that the county's provinceIndex
        // points to.
        val population = Counties.population(world, county, world.provinces[county.provinceIndex].baseline)
        // A null governor shows the vacancy text instead of a name.
        val governor = Counties.governor(world, county)?.name ?: "暂缺"
        Text("人口$population · 地方官$governor", style = MaterialTheme.typography.labelSmall)
        TextButton(onClick = { onSelect(county) }) { Text(actionLabel) }
    }
}

@Composable
internal fun ColumnScope.ConsortCard(
    member: FamilyMember,
    world: World,
    viewer: ProfileViewer,
    onCommand: (Command) -> Unit
) {
    Column(Modifier.padding(12.dp)) {
        Text("${member.name} · ${member.ageOn(world.day)}岁")
        val voluntary = member.voluntary
        Text("${if (voluntary) "自愿交往" else "婉拒入宫"} · 关系${member.relation}")
        // Visiting is always available. Summoning is shown only for a member marked voluntary.
        TextButton(onClick = { viewer.openMember(member) }) { MemberLabel(member) }
        TextButton(onClick = { onCommand(member.visitCommand()) }, content = ConsortLabels.visit)
        if (voluntary) {
            TextButton(onClick = { onCommand(member.summonCommand()) }, content = ConsortLabels.summon)
        }
    }
}

@Composable
internal fun ColumnScope.HouseholdPanel(
    household: Household,
    page: MutableIntState,
    world: World,
    viewer: ProfileViewer
) {
    // Members are listed three per page.
    household.members.drop(page.intValue * 3).take(3).forEach { member ->
        val age = member.ageOn(world.day)
        val status = if (member.alive) "在世" else "已故"
        Text("${member.name} · ${member.role} · ${age}岁 · $status")
        Text(
            "关系${member.relation} / 健康${member.health}",
            style = MaterialTheme.typography.bodySmall
        )
        TextButton(onClick = { viewer.openRelative(member) }) { RelativeLabel(member) }
        HorizontalDivider()
    }
    // Previous is enabled past the first page. Next is enabled only while a further page exists.
    // For example, with 7 members on page 1, (1+1)*3 = 6 < 7, so Next is enabled and page 2 shows
    // just the seventh member. On page 2, 9 < 7 is false, so Next is disabled.
    Row {
        TextButton(
            onClick = { page.intValue-- },
            enabled = page.intValue > 0,
            content = HouseholdLabels.previousPage
        )
        TextButton(
            onClick = { page.intValue++ },
            enabled = (page.intValue + 1) * 3 < household.members.size,
            content = HouseholdLabels.nextPage
        )
    }
}

@Composable
internal fun ColumnScope.ModelPackageCard(
    modelPackage: ModelPackage,
    manager: ModelManager,
    progress: MutableIntState,
    uiState: State<ModelUiState>
) {
    Column(Modifier.padding(12.dp)) {
        Text(modelPackage.name, style = MaterialTheme.typography.titleSmall)
        // Gated packages get an authorization marker. The size is shown exactly as the package
        // supplies it.
        val gate = if (modelPackage.gated) " · 需授权" else ""
        Text(
            "${modelPackage.summary} · 下载${modelPackage.size}$gate",
            style = MaterialTheme.typography.labelSmall
        )
        // The shared progress state is handed to the manager so it can report download progress.
        // The button stays disabled while any download is running.
        TextButton(
            onClick = { manager.download(modelPackage, progress) },
            enabled = !uiState.value.downloading,
            content = ModelLabels.download
        )
    }
}
