/*
 * Renders the offline model management screen as one Compose surface whose state comes entirely
 * from holders passed in by the caller, so the screen keeps nothing of its own beyond scroll
 * position. A three-way tab index switches between a recommendation list, a hub search and file
 * browser, and runtime settings. Each control either writes into those shared holders or delegates
 * to modelViewModel, which does the installing, downloading, searching, loading and persisting.
 * Install buttons never install directly: they set pendingInstall and clear licenseConfirmed,
 * leaving confirmation to whatever observes those two states. The status value gates most actions,
 * and resultPage is shared by the result list and the file list, so every switch between them
 * resets it to zero.
 */
package app.ui

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Advice
import app.chronicle.model.ModelCatalog
import app.chronicle.model.ModelSpec
import cn.bratedex.hub.fromHub

/**
 * Every constructor parameter is a state holder or launcher owned by the caller. Reads of them
 * inside Content subscribe the composition, so a write made anywhere recomposes this screen, and
 * writes made here are seen by the caller.
 */
internal class ModelSettingsScreen(
    val appState: AppState,
    val modelViewModel: BrowseRepository,
    val status: MutableState<ModelStatus>,
    val settingsOpen: MutableState<Boolean>,
    val settingsTab: MutableIntState,
    val threadCount: MutableFloatState,
    val contextSize: MutableFloatState,
    val searchInput: MutableState<String>,
    val resultPage: MutableIntState,
    val importLauncher: ActivityResultLauncher<Array<String>>,
    val advice: MutableState<Advice>,
    val pendingInstall: MutableState<ModelSpec?>,
    val licenseConfirmed: MutableState<Boolean>,
    val hubState: MutableState<HubState>,
    val ggufOnly: MutableState<Boolean>,
    val sortByDownloads: MutableState<Boolean>,
    val autoLoadInstalled: MutableState<Boolean>,
    val autoLoadOnSend: MutableState<Boolean>,
) {

    /**
     * The opt-in is needed because the segmented button row used as the tab switcher is an
     * experimental Material 3 API.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content() {
        Surface(modifier = Modifier.fillMaxSize()) {
            // systemBarsPadding keeps the header and the bottom action row clear of the status and
            // navigation bars before the fixed 14dp inset is added.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .systemBarsPadding()
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Row {
                    Text(
                        "离线模型中心",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.titleLarge,
                    )
                    // saveSettings runs before settingsOpen is cleared, so the persist call is
                    // made while this screen is still shown; closing is the only path here that
                    // calls it.
                    TextButton(onClick = {
                        modelViewModel.saveSettings()
                        settingsOpen.value = false
                    }) {
                        Text("关闭")
                    }
                }
                Text(
                    status.value.message,
                    maxLines = 3,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // Progress has two modes, each with its own cancel path. Indeterminate progress
                // cancels the install through cancelInstall with appState. Determinate progress
                // draws a fraction and cancels only the download.
                if (status.value.isBusy) {
                    if (status.value.indeterminate) {
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        TextButton(onClick = { modelViewModel.cancelInstall(appState) }) {
                            Text("取消")
                        }
                    } else {
                        // Passing progress as a lambda makes the indicator read
                        // status.value.progress when it draws rather than during composition; the
                        // indicator expects a fraction from 0 to 1.
                        LinearProgressIndicator(
                            progress = { status.value.progress },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        TextButton(onClick = { modelViewModel.cancelDownload() }) {
                            Text("取消下载")
                        }
                    }
                }
                // The count given to itemShape must match the three labels, since it decides which
                // segments get rounded end corners.
                SingleChoiceSegmentedButtonRow(modifier = Modifier.fillMaxWidth()) {
                    listOf("推荐", "搜索", "设置").forEachIndexed { index, label ->
                        SegmentedButton(
                            selected = settingsTab.intValue == index,
                            onClick = { settingsTab.intValue = index },
                            shape = SegmentedButtonDefaults.itemShape(index, 3),
                        ) {
                            Text(label)
                        }
                    }
                }
                // weight(1f) gives this scrolling column the height left between the header and
                // the bottom action row. That keeps the action row pinned, and verticalScroll
                // needs this bounded height.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Index 0 is recommendations and 1 is search; any other value, not only 2,
                    // falls through to the settings branch.
                    when (settingsTab.intValue) {
                        0 -> {
                            Text(modelViewModel.deviceSummary())
                            Text(advice.value.text)
                            // Copying the spec into a local lets it be smart-cast to non-null and
                            // captured by the click lambda, because a property read through a
                            // state holder cannot be smart-cast.
                            val recommendation = advice.value.model
                            if (recommendation != null) {
                                // Clearing licenseConfirmed whenever a new spec is queued stops a
                                // confirmation given for an earlier model from carrying over. The
                                // button is disabled while busy or while a model is loaded.
                                Button(
                                    onClick = { ResetDialogState(recommendation, licenseConfirmed, pendingInstall, 0).invoke() },
                                    enabled = !status.value.isBusy && !status.value.isLoaded,
                                ) {
                                    Text("安装 ${recommendation.name}")
                                }
                            }
                            // Re-evaluating replaces the whole advice value, which recomposes both
                            // the advice text and the recommended install button.
                            TextButton(onClick = { ResetDialogAction(modelViewModel, advice, 2).invoke() }) {
                                Text("重新评估")
                            }
                            // applyAdvice receives the slider holders themselves, so it can write
                            // the recommended thread count and context size straight into them.
                            TextButton(onClick = {
                                modelViewModel.applyAdvice(advice.value, threadCount, contextSize)
                            }) {
                                Text("应用推荐设置")
                            }
                            Text(
                                "推荐来自内存预算估算，不代表手机性能实测。GGUF 的架构与聊天模板须经实际加载验证。搜索不限制模型家族。",
                                style = MaterialTheme.typography.bodySmall,
                            )
                            // Every catalog entry is offered whatever the advice says, with the
                            // same queue-and-reset behaviour and the same gating as the
                            // recommended button.
                            ModelCatalog.all().forEach { spec ->
                                OutlinedButton(
                                    onClick = { ResetDialogState(spec, licenseConfirmed, pendingInstall, 1).invoke() },
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = !status.value.isBusy && !status.value.isLoaded,
                                ) {
                                    Text(spec.name)
                                }
                            }
                        }

                        1 -> {
                            // A null selectedRepository means search mode; otherwise the files of
                            // that repository are shown. The local copy allows a smart cast and
                            // fixes the repository captured by the install lambdas.
                            val repository = hubState.value.selectedRepository
                            if (repository == null) {
                                OutlinedTextField(
                                    value = searchInput.value,
                                    onValueChange = { searchInput.value = it },
                                    modifier = Modifier.fillMaxWidth(),
                                    label = { Text("搜索 Hugging Face") },
                                    singleLine = true,
                                )
                                Row {
                                    Checkbox(
                                        checked = ggufOnly.value,
                                        onCheckedChange = { ggufOnly.value = it },
                                    )
                                    Text("仅看GGUF", modifier = Modifier.padding(top = 12.dp))
                                    TextButton(onClick = { sortByDownloads.value = !sortByDownloads.value }) {
                                        Text(if (sortByDownloads.value) "按下载量" else "按更新时间")
                                    }
                                }
                                Row {
                                    // The page index is reset before a new search, so an old page
                                    // number cannot point past the new, possibly shorter, result
                                    // list. Searching needs non-blank input and no request already
                                    // in flight.
                                    Button(
                                        onClick = {
                                            resultPage.intValue = 0
                                            modelViewModel.search(
                                                searchInput.value,
                                                ggufOnly.value,
                                                sortByDownloads.value,
                                            )
                                        },
                                        enabled = searchInput.value.isNotBlank() && !hubState.value.isLoading,
                                    ) {
                                        Text("搜索")
                                    }
                                    if (hubState.value.isLoading) {
                                        TextButton(onClick = { modelViewModel.cancelSearch() }) {
                                            Text("停止")
                                        }
                                    }
                                }
                                // The explanatory hint shows only when there are no results and
                                // nothing is loading, so it does not flash during a request.
                                if (hubState.value.results.isEmpty() && !hubState.value.isLoading) {
                                    Text("直接查询 Hugging Face 公开目录；搜索只发送关键词，不发送人物或存档。")
                                }
                                // Four entries per page.
                                hubState.value.results.drop(resultPage.intValue * 4).take(4).forEach { result ->
                                    Card(modifier = Modifier.fillMaxWidth()) {
                                        Column(modifier = Modifier.padding(12.dp)) {
                                            Text(result.id)
                                            // Opening a repository resets the shared page index,
                                            // because the file list pages with the same counter.
                                            TextButton(
                                                onClick = {
                                                    modelViewModel.openRepository(result)
                                                    resultPage.intValue = 0
                                                },
                                                enabled = !hubState.value.isLoading,
                                            ) {
                                                Text("查看文件")
                                            }
                                        }
                                    }
                                }
                                // Paging is done locally on results already fetched. On page 2 the
                                // list shows indexes 8 to 11. Next is enabled when (2+1)*4 = 12 is
                                // less than the size, so 12 results disable it and 13 enable it.
                                Row {
                                    TextButton(
                                        onClick = { resultPage.intValue -= 1 },
                                        enabled = resultPage.intValue > 0,
                                    ) {
                                        Text("上一页")
                                    }
                                    TextButton(
                                        onClick = { resultPage.intValue += 1 },
                                        enabled = (resultPage.intValue + 1) * 4 < hubState.value.results.size,
                                    ) {
                                        Text("下一页")
                                    }
                                    // Loading more is offered only while the hub reports a further
                                    // cursor and fewer than 120 results are held, so the button
                                    // disappears at 120 even when the cursor remains. The current
                                    // hubState snapshot is passed so the request can continue from
                                    // its cursor.
                                    if (hubState.value.searchCursor != null && hubState.value.results.size < 120) {
                                        TextButton(
                                            onClick = { ResetDialogAction(modelViewModel, hubState, 3).invoke() },
                                            enabled = !hubState.value.isLoading,
                                        ) {
                                            Text("加载更多")
                                        }
                                    }
                                }
                            } else {
                                // Going back clears the selected repository and resets the page,
                                // so the result list starts again at its first page.
                                TextButton(onClick = {
                                    modelViewModel.closeRepository()
                                    resultPage.intValue = 0
                                }) {
                                    Text("返回搜索")
                                }
                                Text(repository.id, style = MaterialTheme.typography.titleMedium)
                                // Only the first 8 characters of the revision are shown; a shorter
                                // revision is shown whole.
                                Text(
                                    "许可：" + repository.license + " · 修订" + repository.revision.take(8),
                                    style = MaterialTheme.typography.bodyMedium,
                                )
                                if (hubState.value.files.isEmpty() && !hubState.value.isLoading) {
                                    Text("当前目录页未找到GGUF；可以继续加载目录页。Safetensors等文件不能直接安装。")
                                }
                                // The file list pages in the same groups of four. Each install
                                // builds a spec from the repository and the file and is enabled
                                // whenever no operation is busy.
                                hubState.value.files.drop(resultPage.intValue * 4).take(4).forEach { file ->
                                    Card(modifier = Modifier.fillMaxWidth()) {
                                        Column(modifier = Modifier.padding(12.dp)) {
                                            Text(file.name)
                                            TextButton(
                                                onClick = { ResetDialogState(ModelSpec.fromHub(repository, file), licenseConfirmed, pendingInstall, 2).invoke() },
                                                enabled = !status.value.isBusy,
                                            ) {
                                                Text("安装")
                                            }
                                        }
                                    }
                                }
                                Row {
                                    TextButton(
                                        onClick = { resultPage.intValue -= 1 },
                                        enabled = resultPage.intValue > 0,
                                    ) {
                                        Text("上一页")
                                    }
                                    TextButton(
                                        onClick = { resultPage.intValue += 1 },
                                        enabled = (resultPage.intValue + 1) * 4 < hubState.value.files.size,
                                    ) {
                                        Text("下一页")
                                    }
                                    // The file cursor is followed only while fewer than 1000 files
                                    // are held; paging back and forth never triggers a fetch.
                                    if (hubState.value.filesCursor != null && hubState.value.files.size < 1000) {
                                        TextButton(
                                            onClick = { modelViewModel.loadMoreFiles(repository) },
                                            enabled = !hubState.value.isLoading,
                                        ) {
                                            Text("加载更多")
                                        }
                                    }
                                }
                            }
                            // The loading bar and the error text sit outside the mode branch, so
                            // both the search view and the file view show them.
                            if (hubState.value.isLoading) {
                                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                            }
                            if (hubState.value.error.isNotBlank()) {
                                Text(hubState.value.error, color = MaterialTheme.colorScheme.error)
                            }
                            TextButton(
                                onClick = { importLauncher.launch(arrayOf("*/*")) },
                                enabled = !status.value.isLoaded && !status.value.isBusy,
                            ) {
                                Text("导入本地 GGUF")
                            }
                            // Offer a retry only while the last install is marked as failed.
                            val retrySpec = modelViewModel.failedSpec()?.takeIf { status.value.failed }
                            // Retrying reuses the failed spec and the current auto-load checkbox
                            // value, not the value in effect when the install first failed.
                            if (retrySpec != null) {
                                TextButton(
                                    onClick = { modelViewModel.install(retrySpec, autoLoadInstalled.value) },
                                    enabled = !status.value.isBusy && !status.value.isLoaded,
                                ) {
                                    Text("重试 ${retrySpec.name}")
                                }
                            }
                        }

                        else -> {
                            // toInt truncates the float slider value; with the step settings the
                            // value already lands on whole numbers.
                            Text("推理线程 " + threadCount.floatValue.toInt())
                            // A range of 1 to 8 with 6 steps gives 8 positions, 1 through 8. Each
                            // drag updates the holder and pushes the value to modelViewModel at
                            // once.
                            Slider(
                                value = threadCount.floatValue,
                                onValueChange = { SliderPreferenceSaver(modelViewModel, threadCount, 0).invoke(it) },
                                valueRange = 1f..8f,
                                steps = 6,
                            )
                            // The label is built from the same holder the slider writes, so it
                            // follows the drag.
                            Text("上下文 " + contextSize.floatValue.toInt() + " tokens")
                            // A range of 512 to 2048 with 5 steps gives 7 positions spaced
                            // (2048-512)/6 = 256 apart: 512, 768, 1024, 1280, 1536, 1792 and 2048.
                            Slider(
                                value = contextSize.floatValue,
                                onValueChange = { SliderPreferenceSaver(modelViewModel, contextSize, 1).invoke(it) },
                                valueRange = 512f..2048f,
                                steps = 5,
                            )
                            // The template is read straight from preferences under the
                            // chat-template key on each composition, not from a state holder. The
                            // elvis in the label covers a null return.
                            val template = modelViewModel.preferences.getString("chat-template", "auto")
                            Text("聊天模板：" + (template ?: "auto") + "（重新生成时生效）")
                            // Each of the five fixed names is passed with appState to
                            // setChatTemplate, which decides how the choice is stored and applied.
                            listOf("auto", "chatml", "llama3", "gemma", "zephyr").forEach { name ->
                                TextButton(onClick = { modelViewModel.setChatTemplate(name, appState) }) {
                                    Text(name)
                                }
                            }
                            Row {
                                // This checkbox only writes its holder; it takes effect when an
                                // install or retry passes autoLoadInstalled.value to
                                // modelViewModel.
                                Checkbox(
                                    checked = autoLoadInstalled.value,
                                    onCheckedChange = { autoLoadInstalled.value = it },
                                )
                                Text("安装后尝试加载", modifier = Modifier.padding(top = 12.dp))
                            }
                            Row {
                                // Unlike the install option, this choice is also pushed to
                                // modelViewModel on every change.
                                Checkbox(
                                    checked = autoLoadOnSend.value,
                                    onCheckedChange = {
                                        autoLoadOnSend.value = it
                                        modelViewModel.setAutoLoadOnSend(it)
                                    },
                                )
                                Text("发送消息时自动加载已安装模型", modifier = Modifier.padding(top = 12.dp))
                            }
                            Text(
                                "线程与上下文在下次加载生效。内存不足或模型不兼容时保留规则模式。人物对话使用模型自带聊天模板。",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                    }
                }
                // The action row sits outside the scrolling area, so it is visible on every tab.
                // Loading needs an installed, idle and unloaded model, unloading needs a loaded
                // one, and deleting is allowed whenever nothing is busy.
                Row {
                    TextButton(
                        onClick = { modelViewModel.loadModel() },
                        enabled = status.value.isInstalled && !status.value.isBusy && !status.value.isLoaded,
                    ) {
                        Text("加载模型")
                    }
                    TextButton(
                        onClick = { modelViewModel.unloadModel(appState) },
                        enabled = status.value.isLoaded,
                    ) {
                        Text("卸载")
                    }
                    TextButton(
                        onClick = { modelViewModel.deleteModel() },
                        enabled = !status.value.isBusy,
                    ) {
                        Text("删除")
                    }
                }
            }
        }
    }
}
