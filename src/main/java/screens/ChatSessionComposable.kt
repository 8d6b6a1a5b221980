/*
 * The recruit panel ChatSessionComposable draws for a post (its modes 0 and 1): the post's title,
 * the people free and able to take it, the ablest first; choosing one hands the person's id to
 * onSelect, and 返回 hands the index the panel was opened for back to onDismiss.
 */
package screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.DutyChecks
import app.chronicle.model.World
import app.ui.IntEventAction
import panels.candidates

@Composable
private fun RecruitPanel(world: World, onSelect: (Int) -> Unit, onDismiss: (Int) -> Unit, title: String, index: Int) {
    Column(Modifier.fillMaxWidth().padding(12.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium)
        val free = candidates(world, 50).filter { person -> !DutyChecks.isBusy(world, person.id) }
        if (free.isEmpty()) Text("暂无可用人选。")
        free.forEach { person ->
            Row {
                Text("${person.name} · 能力${person.ability} · 忠诚${person.loyalty}", Modifier.weight(1f))
                TextButton(onClick = { IntEventAction(onSelect, person, 0).invoke() }) { Text("选择") }
            }
        }
        TextButton(onClick = { onDismiss(index) }) { Text("返回") }
    }
}

@Suppress("UNCHECKED_CAST")
fun drawRecruitPanel(world: World, onSelect: Function1<*, *>, onDismiss: Function1<*, *>, title: String, composer: Composer, changed: Int, index: Int) {
    val body: @Composable () -> Unit = { RecruitPanel(world, onSelect as (Int) -> Unit, onDismiss as (Int) -> Unit, title, index) }
    (body as (Composer, Int) -> Unit)(composer, changed)
}
