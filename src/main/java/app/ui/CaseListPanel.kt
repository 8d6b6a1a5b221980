/*
 * Shows the case section of a panel. When the case book is enabled, it lists one page of up to
 * four cases, and each button stores its case in selected. Previous and next buttons move through
 * the pages, and a case-request command sits below them. When the case book is disabled, only the
 * command that enables the content is offered. The page index lives in the caller's
 * MutableIntState. pageCount is the last valid zero-based index, so the label shows page+1 of
 * pageCount+1. CaseCard fills each button from the case and the world's faction list.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.chronicle.model.Command
import app.chronicle.model.Investigation
import app.chronicle.model.World
import kotlin.math.max
import kotlin.math.min

/**
 * 案卷子面板：案卷列表（每页四卷）、翻页与公开征询入口。
 */
@Composable
fun ColumnScope.CaseListPanel(
    state: World,
    onAction: (Command) -> Unit,
    cases: List<Investigation>,
    filter: MutableState<String>,
    page: MutableIntState,
    selected: MutableState<Investigation?>,
    pageCount: Int,
) {
    if (state.caseBook.enabled) {
        if (cases.isEmpty()) {
            Text("暂无${filter.value}案卷。御状会随国情出现，也可公开征询；澄江教学案见世界→地区→案卷。")
        }
        // Page p shows list indexes p*4 to p*4+3. For example, page 2 of ten cases shows indexes 8
        // and 9, and a page past the end shows nothing.
        cases.drop(page.intValue * 4).take(4).forEach { inv ->
            OutlinedButton(onClick = { selected.value = inv }, modifier = Modifier.fillMaxWidth()) { CaseCard(state, inv) }
        }
        Row {
            TextButton(onClick = { page.intValue = max(0, page.intValue - 1) }, enabled = page.intValue > 0) { Text("<") }
            Text("${page.intValue + 1}/${pageCount + 1}")
            TextButton(onClick = { page.intValue = min(pageCount, page.intValue + 1) }, enabled = page.intValue < pageCount) { Text(">") }
        }
        CommandButton(Command("CASE_REQUEST"), onAction)
    } else {
        CommandButton(Command("CONTENT_ENABLE", mode = "自由", level = 1), onAction)
    }
}

@Composable
private fun CaseCard(state: World, inv: Investigation) {
    // The petitioner (witness) files, the accused's side awaits inquiry; a person with no faction
    // falls back to a fixed placeholder name.
    val activeA = state.factions.getOrNull(state.people.firstOrNull { it.id == inv.witness }?.faction ?: -1)?.name ?: "此方"
    val activeB = state.factions.getOrNull(state.people.firstOrNull { it.id == inv.accused }?.faction ?: -1)?.name ?: "彼方"
    Text("第${inv.id}卷 （${if (inv.type.isNullOrBlank()) "私盐案" else inv.type}）")
    Text("“${inv.title}”")
    if (inv.summary.isNotBlank()) Text(inv.summary)
    Text("状态：${if (inv.status.isNullOrBlank()) "积案" else inv.status}｜嫌疑：${state.people.firstOrNull { it.id == inv.accused }?.name ?: "（未明）"}")
    Text("案由：${inv.caseCanonicalTitle} / ${inv.caseStage}")
    // The ruling (CASE_DECIDE's disposition) is shown once the case is decided.
    if (inv.verdict != "") {
        Text("裁断：${inv.verdict}")
        if (inv.verdictReason.isNotBlank()) Text(inv.verdictReason)
    }
    Text("持案：$activeA 立案，$activeB 待勘。")
}
