/*
 * Builds a naming panel where a role selector switches between editing the monarch name, the era
 * name or a child name. Each editor has a confirm button that reports a fixed action code to
 * onAction. All text and paging values live in state objects the caller owns, so the panel redraws
 * from them and keeps nothing itself. The child view also lists living children two per page, each
 * with a select button.
 */
package app.ui

import app.chronicle.model.FamilyRules
import app.chronicle.model.Household
import app.chronicle.model.World
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class CharacterPanelContent(
    val roleState: MutableState<String>,
    val monarchNameState: MutableState<String>,
    val onAction: (Int) -> Unit,
    val eraNameState: MutableState<String>,
    val childNameState: MutableState<String>,
    val roster: Household,
    val pageState: MutableIntState,
    val cardStyle: World,
    val targetState: MutableIntState,
    val sortState: MutableState<String>,
) {
    @Composable
    operator fun invoke(panel: ColumnScope) {
        val roles = listOf("君主", "纪元", "子女")
        // These strings must match the when branches below exactly, because any value not matched
        // falls into the child branch.
        PersonaSelector(roles, roleState.value) { roleState.value = it }
        when (roleState.value) {
            "君主" -> {
                OutlinedTextField(
                    monarchNameState.value,
                    { monarchNameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("君主名") },
                    singleLine = true,
                )
                // Confirm is enabled only while FamilyRules.isValidName accepts the text, and
                // codes 0, 1 and 2 tell onAction whether the monarch, era or child name was
                // confirmed.
                Button({ onAction(0) }, enabled = FamilyRules.isValidName(monarchNameState.value)) { Text("确定") }
            }
            "纪元" -> {
                OutlinedTextField(
                    eraNameState.value,
                    { eraNameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("纪元名") },
                    singleLine = true,
                )
                Button({ onAction(1) }, enabled = FamilyRules.isValidName(eraNameState.value)) { Text("确定") }
            }
            else -> {
                OutlinedTextField(
                    childNameState.value,
                    { childNameState.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("子女名") },
                    singleLine = true,
                )
                Button({ onAction(2) }, enabled = FamilyRules.isValidName(childNameState.value)) { Text("确定") }
                // Only members whose role is 子女 and who are alive are listed, and the paging below
                // simply yields an empty page when this list is empty.
                val aliveChildren = roster.members.filter { it.role == "子女" && it.alive }
                if (aliveChildren.isEmpty()) {
                    Text("暂无在世子女")
                }
                val pageSize = 2
                // Page n covers entries n*2 and n*2+1, so page 1 of five children shows the third
                // and fourth, and dropping past the end gives an empty page.
                val page = aliveChildren.drop(pageState.intValue * pageSize).take(pageSize)
                for (child in page) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Age is measured against the current day held in cardStyle.
                        Text(child.name + " · " + child.ageAt(cardStyle.day) + "岁", Modifier.weight(1f))
                        // The CounterAdjustAction instance itself is passed as the click handler,
                        // so it is invoked with no arguments when pressed.
                        Button(CounterAdjustAction(child, targetState, sortState, 9, false)) { Text("选择") }
                    }
                }
                if (aliveChildren.size > pageSize) {
                    Row {
                        Button({ pageState.intValue-- }, enabled = pageState.intValue > 0) { Text("上一页") }
                        // Next stays enabled while the following page would start inside the list:
                        // with five children, page 1 gives (1+1)*2 = 4 < 5, so page 2 is
                        // reachable, and page 2 gives 6, which disables it.
                        Button({ pageState.intValue++ }, enabled = (pageState.intValue + 1) * pageSize < aliveChildren.size) { Text("下一页") }
                    }
                }
            }
        }
    }

}
