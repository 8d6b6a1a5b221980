/*
 * The 选妃 tab of the family panel: an audience with two adult candidates who put themselves
 * forward (CONSORT_AUDIENCE), and for each living candidate the choice to register them as a
 * consort (CONSORT_ACCEPT) or to end the acquaintance (CONSORT_DECLINE); the rules check age,
 * willingness and relationship. Called with an explicit composer like the family panel that hosts it.
 */
package court

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import app.chronicle.model.Command
import app.chronicle.model.World
import app.ui.ButtonContent
import app.ui.EventDispatchAction
import app.ui.GameViewModel
import app.ui.actionButton
import app.ui.infoCard

fun consortPanel(changed: Int, vm: GameViewModel, composer: Composer, onAction: (Command) -> Unit, world: World) {
    val block: @Composable () -> Unit = { ConsortPanel(world, onAction) }
    @Suppress("UNCHECKED_CAST")
    (block as (Composer, Int) -> Unit)(composer, 0)
}

@Composable
fun ConsortPanel(world: World, onAction: (Command) -> Unit) {
    val candidates = world.household.members.filter { it.alive && it.role == "待选伴侣" }
    val consorts = world.household.members.count { it.alive && it.role == "成年伴侣" }
    infoCard("选妃", "在世伴侣${consorts}位，至多四位；面见不等于结为伴侣") {
        actionButton(Command("CONSORT_AUDIENCE"), onAction)
        if (candidates.isEmpty()) Text("暂无待选人士。", style = MaterialTheme.typography.bodySmall)
        candidates.forEach { member ->
            Text("${member.name} · ${member.age(world.day)}岁 · 关系${member.relationship} · ${if (member.willing) "自愿" else "婉拒入宫"}")
            Row {
                @Suppress("UNCHECKED_CAST")
                val send = onAction as Function1<Any?, Unit>
                TextButton(onClick = { EventDispatchAction(send, member, 2).invoke() }, enabled = member.willing) { ButtonContent.button05.Content() }
                TextButton(onClick = { EventDispatchAction(send, member, 1).invoke() }) { ButtonContent.button00.Content() }
            }
        }
    }
}
