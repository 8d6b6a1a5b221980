/*
 * Renders the form for a departure command. kindState chooses between itinerary controls
 * (inspection type, disguise, mode, stay limit) and people controls (companion and regent slots).
 * Every state is read into the same DEPART Command handed to actionButton with onSubmit. Values
 * from the hidden branch still flow into that command.
 */
package app.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chronicle.model.Command
import app.chronicle.model.World
import kotlin.math.roundToInt

@Composable
internal fun InspectionPanel(
    kindState: MutableState<String>,
    publicState: MutableState<String>,
    disguiseState: MutableState<String>,
    modeState: MutableState<String>,
    limitState: MutableIntState,
    report: World,
    slotStateA: MutableIntState,
    slotStateB: MutableIntState,
    tripId: Int,
    onSubmit: (Command) -> Unit
) {
    // 输入：巡查与人员选择状态、人员列表。
    // 输出：行程/人员选择区域、说明文本与提交按钮。
    // 分支说明：选择行程或人员。
    SelectionRow(
        options = listOf("行程", "人员"),
        selected = kindState.value,
        onSelect = remember(kindState) { { selected: String -> kindState.value = selected } }
    )
    // An exact label match; any other value of kindState shows the people branch.
    val isItinerary = kindState.value == "行程"
    // 分支说明：若为行程，展示公开/微服/秘密调查相关参数。
    if (isItinerary) {
        SelectionRow(
            options = listOf("公开巡幸", "微服私访", "秘密调查"),
            selected = publicState.value,
            onSelect = remember(publicState) { { selected: String -> publicState.value = selected } }
        )
        // 分支说明：若未选择公开巡幸，展示微服身份选择。
        if (publicState.value != "公开巡幸") {
            // Hiding this row for public inspection does not clear disguiseState, whose value
            // still goes into the command.
            val disguiseOptions = listOf("商人", "书生", "百姓")
            SelectionRow(
                options = disguiseOptions,
                selected = disguiseState.value,
                onSelect = remember(disguiseState) { { selected: String -> disguiseState.value = selected } }
            )
        }
        val modeOptions = listOf("财政审计", "民情巡视", "产业考察")
        SelectionRow(
            options = modeOptions,
            selected = modeState.value,
            onSelect = remember(modeState) { { selected: String -> modeState.value = selected } }
        )
        Text(text = "停留上限 ${limitState.intValue} 日")
        val limitRange = 10f..90f
        // With range 10 to 90 and steps = 7 there are nine positions (10, 20 … 90); roundToInt
        // stores the snapped value as an int.
        Slider(
            value = limitState.intValue.toFloat(),
            onValueChange = remember(limitState) { { value: Float -> limitState.intValue = value.roundToInt() } },
            valueRange = limitRange,
            steps = 7
        )
    } else {
        // 分支说明：若为人员，展示随行/留朝人员选择。
        Text(text = "随行人员")
        // Options are the names of living people among the first three, so a dead person there
        // shortens the list.
        val companionOptions = report.people.take(3).filter { it.alive }.map { it.name }
        // The displayed selection indexes the full people list, and an out-of-range slot shows
        // "无".
        SelectionRow(
            options = companionOptions,
            selected = report.people.getOrNull(slotStateA.intValue)?.name ?: "无",
            onSelect = remember(slotStateA, report) {
                // The remember keys include report, so the handler is rebuilt when the people list
                // changes.
                NameLookupFunction(report, slotStateA, 0)
            }
        )
        Text(text = "留朝代理")
        // Built identically to the companion options, so both slots may name the same person.
        val regentOptions = report.people.take(3).filter { it.alive }.map { it.name }
        SelectionRow(
            options = regentOptions,
            selected = report.people.getOrNull(slotStateB.intValue)?.name ?: "无",
            onSelect = remember(slotStateB, report) {
                NameLookupFunction(report, slotStateB, 1)
            }
        )
    }
    // Shown in both branches.
    val note = "微服较便宜，调查增加暴露；秘密调查较贵但暴露较慢；公开巡幸可直接核验账册。"
    Text(text = note, style = MaterialTheme.typography.bodySmall)
    // 组装出发命令并交给提交按钮。
    val currentCommand = Command(
        type = "DEPART",
        region = tripId,
        mode = publicState.value,
        disguise = disguiseState.value,
        companion = slotStateA.intValue,
        regent = slotStateB.intValue,
        objective = modeState.value,
        days = limitState.intValue
    )
    // The command is rebuilt on every recomposition, and the slot ints are passed as ids
    // unchanged.
    actionButton(currentCommand, onSubmit)
}
