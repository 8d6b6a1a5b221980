/*
 * Draws one of three settings-screen pieces, picked by the kind each constructor fixes: a confirm
 * button for a turn preview, a download button for a model, or a scrollable panel with model
 * details, download-source chips, a license button and a consent checkbox. Invoke casts the stored
 * fields back to the types the matching constructor took. Button handlers are DialogAction,
 * ContextAction and UiActionLambda objects kept with remember, so a new one is built only when one
 * of its keys changes.
 */
package app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.*
import androidx.compose.runtime.MutableLongState

/** Settings screen parts: two dialog buttons and the model download panel, chosen by [kind]. */
class SettingsComposable private constructor(
    val kind: Int,
    val owner: Any,
    val item: Any,
    val primaryState: MutableState<*>,
    val secondaryState: MutableState<*>,
    val extra: Any
) {
    constructor(viewModel: GameViewModel, preview: Preview, extra: MutableLongState, primaryState: MutableState<*>, secondaryState: MutableState<*>) : this(0, viewModel, preview, primaryState, secondaryState, extra)
    constructor(repository: BrowseRepository, model: ModelSpec, primaryState: MutableState<*>, secondaryState: MutableState<*>, enabledState: MutableState<*>) : this(1, repository, model, primaryState, secondaryState, enabledState)
    // Panel form: stores the model in owner, the context in item and the repository in extra,
    // which is the arrangement the panel branch reads.
    constructor(model: ModelSpec, context: Context, primaryState: MutableState<*>, repository: BrowseRepository, secondaryState: MutableState<*>) : this(2, model, context, primaryState, secondaryState, repository)

    @Composable
    @Suppress("UNCHECKED_CAST")
    operator fun invoke() {
        when (kind) {
            0 -> { (item as Preview).also { p ->
                val viewModel = owner as GameViewModel
                // Confirming needs at least one previewed command and a UI state that is not busy.
                Button(onClick = remember(viewModel, p, extra, primaryState) { DialogAction(viewModel, p, extra as MutableLongState, primaryState) }, enabled = p.commands.isNotEmpty() && !(secondaryState.value as GameUiState).busy) { Text("确认执行") }
            } }
            1 -> { (item as ModelSpec).also { p ->
                val repository = owner as BrowseRepository
                // The download button is enabled by the boolean held in extra.
                Button(onClick = remember(repository, p, primaryState) { DialogAction(repository, p, primaryState, secondaryState) }, enabled = (extra as MutableState<Boolean>).value) { Text("下载并校验") }
            } }
            else -> { (owner as ModelSpec).also { p ->
                val context = item as Context
                val repository = extra as BrowseRepository
                val source = primaryState as MutableState<String>
                val agreed = secondaryState as MutableState<Boolean>
                // Height is capped at 380 dp, and the content scrolls past that.
                Column(modifier = Modifier.heightIn(max = 380.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Size is shown in whole MiB by integer division by 1048576, so 1,500,000,000
                    // bytes shows as 1430.
                    Text("${p.displayName}\n${p.sizeBytes / 1048576} MiB · 许可 ${p.license}\n安装后校验 SHA-256，实际兼容性以加载为准。仅替换模型文件，不更改存档。")
                    Text("下载源：切换镜像仍使用清单中的固定SHA-256，校验失败不安装。ModelScope仅映射官方Qwen；其他仓库可用HF Mirror或原站。", style = MaterialTheme.typography.bodySmall)
                    for ((key, value) in DownloadSources.sources) {
                        // There is one chip per download source, selected when its key equals the
                        // state. A click goes to UiActionLambda kind 14, which updates the state
                        // and saves the key.
                        FilterChip(selected = source.value == key, onClick = remember(source, key, repository) { UiActionLambda(key, repository, source, 14) }, label = { Text(value) })
                    }
                    Button(onClick = remember(context, p) { ContextAction(18, context, p) }) { Text("查看许可") }
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The checkbox writes straight into the agreed state.
                        Checkbox(checked = agreed.value, onCheckedChange = { agreed.value = it })
                        Text("我已核对许可并同意下载", modifier = Modifier.padding(top = 12.dp), style = MaterialTheme.typography.bodySmall)
                    }
                }
            } }
        }
    }
}
