/*
 * The local model's control where it is used (the chat screen's button row): load the installed model,
 * cancel a load in progress, or unload the loaded one to free memory; without an installed model it
 * says so (in full form) and the rule templates answer. compact drops the status text.
 */
package app.ai

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.ui.GameViewModel
import app.ui.UnloadModelAction
import kotlinx.coroutines.launch

@Composable
fun LocalAiControl(vm: GameViewModel, compact: Boolean) {
    val manager = vm.repository
    val state by manager.state.collectAsState()
    Row {
        when {
            state.loading -> TextButton(onClick = { manager.cancelPending() }) { Text("取消加载") }
            state.loaded -> TextButton(onClick = { manager.scope.launch { UnloadModelAction(manager).invoke(this) } }) {
                Text(if (compact) "卸载" else "卸载本地模型")
            }
            state.exists -> TextButton(onClick = { manager.verifyAndLoad() }, enabled = !state.working) {
                Text(if (compact) "加载AI" else "加载本地模型")
            }
            !compact -> Text("未安装本地模型，使用规则模板", style = MaterialTheme.typography.labelSmall)
        }
        if (!compact && state.status.isNotBlank()) Text(state.status, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}
