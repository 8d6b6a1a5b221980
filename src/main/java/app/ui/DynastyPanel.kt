/*
 * Renders two sovereign panels inside a Column, one for guard and beginner protection and one for
 * heir and regency. Both compare SovereignState day fields with the World's current day to build
 * remaining-day text. Every player choice leaves through onCommand as a Command with a string key
 * and optional option, so the panels change no state themselves.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.chronicle.model.Command
import app.chronicle.model.SovereignState
import app.chronicle.model.World

@Composable
fun ColumnScope.ProtectionPanel(state: World, sovereign: SovereignState, onCommand: (Command) -> Unit) {
    val guard = sovereign.guard
    Text("护卫由既有首都卫营调配${guard.troops}人，已包含在原兵额中；额外运行费${guard.upkeep}万两/季。兵额、忠诚、士气与补给都会影响保护。")
    // Protection counts as active only while beginnerUntil is after today: with beginnerUntil
    // 30 and day 25 it shows 5 days, and on day 30 it reads as expired.
    val protectedUntil = sovereign.beginnerUntil
    Text(
        (if (protectedUntil > state.day) "新手保护尚余${protectedUntil - state.day}日：袭击不会致命" else "新手保护未开启或已到期") +
            "；其他国政成本照常。"
    )
    // The protection can only be switched before this deadline.
    if (state.day < sovereign.protectionToggleDeadline) {
        // The option flips with the current state, asking to switch off while active and on
        // otherwise.
        actionButton(Command("BEGINNER_PROTECTION", mode = if (protectedUntil > state.day) "关闭" else "开启"), onCommand)
    }
    // A negative deadline means there is no pending alert.
    if (sovereign.alertDeadline >= 0) {
        // coerceAtLeast keeps an overdue alert at 0 days: a deadline of 10 on day 12 shows 0, not
        // -2.
        Text("待核警讯，${(sovereign.alertDeadline - state.day).coerceAtLeast(0)}日后到期。尚未认定幕后主使。")
    }
    // These three commands are sent with no option.
    listOf("GUARD_FUND", "ROYAL_AUDIT", "ITINERARY_CHANGE").forEach { k ->
        actionButton(Command(k), onCommand)
    }
    // Only the three newest log lines are shown.
    sovereign.log.takeLast(3).forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
}

@Composable
fun ColumnScope.SuccessionPanel(state: World, sovereign: SovereignState, onCommand: (Command) -> Unit) {
    // Living children or adopted kin aged at least 12 can be named heir.
    val candidates = state.dynasty.members.filter { member ->
        member.alive && member.role in listOf("子女", "义亲") && member.age(state.day) >= 12
    }
    if (candidates.isEmpty()) Text("尚无至少12岁的子女或义亲。可从宗室培养，或在行旅中建立合适的非婚恋义亲关系。")
    // At most the first eight candidates get a button, each sending DESIGNATE_HEIR with that member's
    // id.
    candidates.take(8).forEach { member ->
        OutlinedButton(onClick = { onCommand(Command("DESIGNATE_HEIR", target = member.id.toString())) }, modifier = Modifier.fillMaxWidth()) {
            ListRow(member, state)
        }
    }
    Text("未成年继位须摄政；没有合格储位而君主死亡时，本纪年结束，旧档案仍保留。")
    if (sovereign.regencyUntil > state.day) {
        // When regentId matches no person, placeholder text stands in for the name.
        val regent = state.people.firstOrNull { it.id == sovereign.regentId }?.name ?: "待补任"
        Text("摄政：$regent，至第${sovereign.regencyUntil}日；在外求学者须实际返程。")
    }
    // Abdication is offered whether or not any candidate exists.
    actionButton(Command("ABDICATE"), onCommand)
}
