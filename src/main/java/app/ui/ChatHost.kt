/*
 * The host of the chat screen (ChatContent), which no surviving shell placed. While the dialogue flow
 * (GameViewModel.dialogFlow, filled by OpenDialogLambda / AddFamilyContactLambda) names a person of the
 * loaded world, the game screen (EventPanelContent variant 0) shows the chat in its scaffold's place.
 * The host keeps the screen state ChatContent hoists (the draft, the chosen intent, the list position
 * and the 查看全文 flag), scrolls to the newest message (trimTail), closes the chat on back
 * (closeChat), shows the streamed reply in full on 查看全文, and hands a message's 拟为旨意 to the
 * decree parse (UiActionLambda kind 10), whose commands go together to [onCommand] (the order preview).
 * Also the narration card of the 剧情 page (演绎当前局势), which no shell placed either: the local
 * model's control (LocalAiControl) and its narration of the settled facts (requestNarration -> aiText).
 */
package app.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Command
import app.chronicle.model.PolicyPlan
import app.chronicle.model.World
import app.chronicle.model.tones
import app.ai.LocalAiControl

/** Shows the open chat of [world] and returns true, or returns false when no chat is open. */
@Suppress("UNCHECKED_CAST")
@Composable
fun chatShown(vm: GameViewModel, world: World?, onCommand: (Command) -> Unit): Boolean {
    // collectAsState's state is a MutableState at run time; the list content (ReferenceCleanupTask) and
    // trimTail take it as one.
    val chat = vm.dialogFlow.collectAsState() as MutableState<ChatUiState>
    val person = world?.people?.firstOrNull { it.id == chat.value.personId } ?: return false
    val localAi = vm.repository.state.collectAsState()
    val input = rememberSaveable(person.id) { mutableStateOf("") }
    val intent = rememberSaveable(person.id) { mutableStateOf(tones.first()) }
    val showReply = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    LaunchedEffect(person.id, chat.value.records.size) { trimTail(listState, chat) }
    BackHandler { vm.closeChat() }
    ChatContent(person, world, vm, listState, chat, { _, text -> draftDecree(vm, text, onCommand) }, input, localAi, intent, showReply)
    if (showReply.value) {
        AlertDialog(
            onDismissRequest = { showReply.value = false },
            confirmButton = { TextButton(onClick = { showReply.value = false }) { Text("返回对话") } },
            title = { Text("${person.name}的回复") },
            text = { Text(chat.value.partial, Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState())) },
        )
    }
    return true
}

/** 拟为旨意: the message is parsed as a decree (the local model when ready, else the rules); its commands are previewed together. */
private fun draftDecree(vm: GameViewModel, text: String, onCommand: (Command) -> Unit) {
    val ready: (Any?) -> Unit = { plan ->
        val parsed = plan as PolicyPlan
        if (parsed.commands.isEmpty()) vm.showMessage(parsed.explanation) else (onCommand as PlanSender).plan(parsed)
    }
    UiActionLambda(vm, ready, mutableStateOf(text)).invoke()
}

/** 演绎当前局势 (剧情 page): the local model narrates the current world; the text lands in [UiState.aiText]. */
@Composable
fun NarrationCard(state: UiState, vm: GameViewModel) {
    val localAi = vm.repository.state.collectAsState()
    infoCard("局势演绎", "本地模型只复述已结算事实，不改变数值") {
        LocalAiControl(vm, false)
        if (state.aiText.isNotBlank()) Text(state.aiText)
        if (state.aiLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        Button(onClick = { vm.requestNarration() }, enabled = localAi.value.loaded && !state.aiLoading) {
            ButtonLabelContent.DeduceSituation.content()
        }
    }
}
