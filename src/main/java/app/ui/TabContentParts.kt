/*
 * The sections of the archive tab (TabContent): the save slots with snapshot, load, export and
 * import; the history pages, whose entries open in the notice dialog; the reading settings
 * (DisplayModePanel); and the about text (LabelledButtonContent kind 3).
 */
package app.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import app.chronicle.model.Entry

/**
 * 存档: the eight slots, the current one marked; 读取 asks once (loadState holds the slot to load)
 * and then loads it. Below: a snapshot into a free slot, a new game (onNewGame), the save's and all
 * dialogues' export to a file, and an import into a free slot.
 */
@Suppress("UNCHECKED_CAST")
fun SaveSlotsContent(
    state: UiState,
    dialogueExport: Any,
    loadState: MutableIntState,
    vm: GameViewModel,
    onNewGame: () -> Unit,
    saveExport: Any,
    saveImport: Any,
): @Composable () -> Unit = {
    val idle = !state.busy && !state.loading
    Text("当前槽位：${state.slot}", style = MaterialTheme.typography.labelMedium)
    if (state.slots.isEmpty()) Text("尚无存档。", style = MaterialTheme.typography.bodySmall)
    state.slots.sortedBy { it.id }.forEach { slot ->
        Row {
            val mark = if (slot.id == state.slot) "（当前）" else ""
            Text("槽${slot.id}$mark · ${slot.name} · 第${slot.turn}回 · 决策${slot.revision}", style = MaterialTheme.typography.bodyMedium)
            TextButton(onClick = { loadState.intValue = slot.id }, enabled = idle) { Text("读取") }
        }
    }
    val pending = loadState.intValue
    if (pending > 0) {
        Text("读取槽$pending 将离开当前进度（已自动存档）。", style = MaterialTheme.typography.bodySmall)
        Row {
            TextButton(onClick = { loadState.intValue = 0; vm.beginLoading(LoadSlotLambda(pending, vm)) }, enabled = idle) { Text("确认读取") }
            TextButton(onClick = { loadState.intValue = 0 }) { Text("取消") }
        }
    }
    ButtonsFlow {
        OutlinedButton(onClick = { ViewModelActions(vm, 3).invoke() }, enabled = idle && state.world != null) { Text("手动快照") }
        OutlinedButton(onClick = onNewGame, enabled = idle) { Text("新的纪年") }
        OutlinedButton(onClick = { ExportFileAction(saveExport as ActivityResultLauncher<Any?>, state, 1).invoke() }, enabled = state.world != null) {
            Text("导出本地文件")
        }
        OutlinedButton(onClick = { ExportFileAction(dialogueExport as ActivityResultLauncher<Any?>, state, 0).invoke() }, enabled = state.world != null) {
            Text("导出全部对话")
        }
        OutlinedButton(onClick = { PickFileAction(saveImport as ActivityResultLauncher<Any?>, 0).invoke() }, enabled = idle) { Text("导入空槽") }
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun ButtonsFlow(content: @Composable () -> Unit) {
    FlowRow { content() }
}

/**
 * 史书: the history page from the current offset (newest first), pageSize a page; an entry opens in
 * the notice dialog (noticeState), the page moves by pageSize (AdjustStepAction) or back to the newest.
 */
fun HistoryPanelContent(state: UiState, vm: GameViewModel, noticeState: MutableState<Entry?>, pageSize: Int): @Composable () -> Unit = {
    if (state.archive.isEmpty()) Text("暂无记录。", style = MaterialTheme.typography.bodySmall)
    state.archive.take(pageSize).forEach { entry ->
        TextButton(onClick = { noticeState.value = entry }) { DiaryEntryRenderer(entry, 0).invoke() }
    }
    Row {
        TextButton(onClick = { AdjustStepAction(vm, state, 0).invoke() }, enabled = state.offset > 0 && !state.loading) { Text("较新") }
        TextButton(onClick = { AdjustStepAction(vm, state, 1).invoke() }, enabled = state.archive.size >= pageSize && !state.loading) {
            Text("更早记录")
        }
        TextButton(onClick = { ViewModelActions(vm, 4).invoke() }, enabled = state.offset > 0 && !state.loading) { Text("回到最新") }
    }
}

/** 阅读与主题: the color scheme and the text scale (DisplayModePanel). */
fun ReadingSettingsContent(themeIndex: Int, onThemeChange: (Int) -> Unit, textScale: Float, onTextScaleChange: (Float) -> Unit):
    @Composable ColumnScope.() -> Unit = { DisplayModePanel(themeIndex, onThemeChange, textScale, onTextScaleChange) }

/** 关于山河纪年: the about text with the version (LabelledButtonContent kind 3). */
fun TextContent(title: String, kind: Int): @Composable () -> Unit = {
    LabelledButtonContent(title, kind).invoke(Unit, currentComposer, 0)
}
