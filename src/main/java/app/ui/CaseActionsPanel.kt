/*
 * Renders two Compose panels for one investigation. The first shows each registered evidence item
 * on a card colored by its state, then the evidence-chain score and the culprit check. The second
 * offers evidence-gathering commands while the case is open. Both panels send every user action
 * out through the act callback as a Command and never change the Investigation themselves.
 */
package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chronicle.model.CaseRules
import app.chronicle.model.Command
import app.chronicle.model.Investigation
import app.chronicle.model.closed
import app.chronicle.model.World

/** 案件材料面板：逐条列出登记材料，并给出证据链评分与责任核查结果。 */
@Composable
fun CaseEvidencePanel(cs: Investigation, w: World, act: (Command) -> Unit) {
    // This does not return early, so the chain summary below still shows, with its score from
    // CaseRules.totalScore.
    if (cs.evidence.isEmpty()) {
        Text("仅有陈情，尚无登记材料。")
    }
    cs.evidence.forEach { ev ->
        // 按材料状态选择卡片底色
        val color = if (ev.contested) {
            MaterialTheme.colorScheme.errorContainer
        } else if (ev.examined && ev.corroboration() == 0) {
            MaterialTheme.colorScheme.errorContainer
        } else if (ev.examined) {
            MaterialTheme.colorScheme.secondaryContainer
        } else {
            MaterialTheme.colorScheme.surfaceVariant
        }
        Surface(shape = MaterialTheme.shapes.medium, color = color) {
            EvidenceEntry(ev, cs, act)
        }
    }

    Text("证据链：证言 → 账册 ↔ 实物 → ${if (cs.contradictions > 0) "关键矛盾已质证" else "关键矛盾待质证"}；当前${CaseRules.totalScore(cs)}分。")
    // A negative culprit id means no individual is named; first throws if the id is not in
    // w.people.
    if (cs.revealedCulprit) Text("责任核查：" + (cs.culprit.takeIf { it >= 0 }?.let { id -> w.people.first { it.id == id }.name } ?: "尚无可依法追究的在册个人；核查行政责任与补救") + "。")
}

/** 案件取证操作面板；已结案的案件只显示提示。 */
@Composable
fun CaseActionsPanel(cs: Investigation, w: World, act: (Command) -> Unit) {
    if (!cs.closed) {
        val journey = w.journey
        // 当前行程停留在案发城镇所在区域时为亲访，否则为委派
        val target = if (journey != null && journey.remainingDays == 0 && w.towns.first { it.id == cs.town }.region == journey.region) "亲访" else "委派"
        // The mode is 亲访 only when the journey has arrived; for example, 2 remaining days gives 委派
        // even in the same region.
        actionButton(Command("CASE_VISIT", mode = target, target = cs.id), act)
        // These four commands carry only the case id and no mode.
        listOf("CASE_RECORD","CASE_PHYSICAL","CASE_PROTECT","CASE_CROSS").forEach { actionButton(Command(it, target = cs.id), act) }
        sectionCard("强制取供与后果") { DisciplineActionPanel(act, cs) }
    } else {
        Text("已结案，不能重复取证或刷取关系。")
    }
}
