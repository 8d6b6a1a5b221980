/*
 * The offline model centre as its openers show it (the 模型 entry of the archive tab): the holders
 * ModelSettingsScreen reads and writes, built from the model manager (its preferences through
 * SettingsLoaderAction, its card and hub states mirrored from their flows, the import picker through
 * FunctionAdapter), then the screen itself and, while a model is queued for install, the licence
 * dialog (SettingsComposable's source chips, licence link and consent, and its download button).
 */
package app.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import app.chronicle.model.ModelSpec

/** Shows the model centre while [open] is true; its 关闭 button clears it. */
@Suppress("UNCHECKED_CAST")
@Composable
fun ModelCentre(vm: GameViewModel, open: MutableState<Boolean>) {
    val manager = vm.repository
    val context = LocalContext.current
    val status = remember(manager) { mutableStateOf(manager.state.value) }
    val hubState = remember(manager) { mutableStateOf(manager.chatState.value) }
    LaunchedEffect(manager) { manager.state.collect { status.value = it } }
    LaunchedEffect(manager) { manager.chatState.collect { hubState.value = it } }
    val settingsTab = rememberSaveable { mutableIntStateOf(0) }
    val threadCount = remember(manager) { SettingsLoaderAction(manager, 2).invoke() as MutableFloatState }
    val contextSize = remember(manager) { SettingsLoaderAction(manager, 3).invoke() as MutableFloatState }
    val source = remember(manager) { SettingsLoaderAction(manager, 0).invoke() as MutableState<String> }
    val autoLoadOnSend = remember(manager) { SettingsLoaderAction(manager, 1).invoke() as MutableState<Boolean> }
    val searchInput = rememberSaveable { mutableStateOf(hubState.value.query) }
    val resultPage = rememberSaveable { mutableIntStateOf(0) }
    val advice = remember(manager) { mutableStateOf(manager.recommendSettings()) }
    val pendingInstall = remember { mutableStateOf<ModelSpec?>(null) }
    val licenseConfirmed = remember { mutableStateOf(false) }
    val ggufOnly = remember { mutableStateOf(hubState.value.ggufOnly) }
    val sortByDownloads = remember { mutableStateOf(hubState.value.sort == "downloads") }
    val autoLoadInstalled = remember { mutableStateOf(true) }
    val importLauncher = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        FunctionAdapter(0, manager).invoke(uri)
    }
    ModelSettingsScreen(
        vm, manager, status, open, settingsTab, threadCount, contextSize, searchInput, resultPage, importLauncher,
        advice, pendingInstall, licenseConfirmed, hubState, ggufOnly, sortByDownloads, autoLoadInstalled, autoLoadOnSend,
    ).Content()
    val spec = pendingInstall.value
    if (spec != null) {
        AlertDialog(
            onDismissRequest = { pendingInstall.value = null },
            title = { Text("安装 ${spec.label}") },
            text = { SettingsComposable(spec, context, source, manager, licenseConfirmed).invoke() },
            confirmButton = { SettingsComposable(manager, spec, autoLoadInstalled, pendingInstall, licenseConfirmed).invoke() },
            dismissButton = { TextButton(onClick = { pendingInstall.value = null }) { Text("取消") } },
        )
    }
}
