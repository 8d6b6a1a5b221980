/*
 * Renders the conversation screen for one NPC from state hoisted by the caller. Person, world,
 * chat and local-AI state are read-only inputs, while the input text, selected intent and
 * full-reply flag are MutableState that this composable writes directly. User actions leave
 * through the view model (closeChat, sendChat, stopChat) and through onMessageAction, and the
 * screen recomposes whenever chat or localAi state changes. The column stacks a header, status
 * lines, a scrolling message list that takes the leftover height, the outcome and reply preview, a
 * loading bar, and last the input controls, which appear only when no chat blocker applies.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ai.LocalAiControl
import app.chronicle.model.Person
import app.chronicle.model.World
import app.chronicle.model.checkPersonAvailable
import app.chronicle.model.describeVisitor
import app.chronicle.model.tones

/** Chat: talk to an NPC. */
@Composable
fun ChatContent(
    person: Person,
    world: World,
    vm: GameViewModel,
    listState: LazyListState,
    chat: State<ChatUiState>,
    onMessageAction: (String, String) -> Unit,
    input: MutableState<String>,
    localAi: State<LocalAiState>,
    intent: MutableState<String>,
    showReply: MutableState<Boolean>,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        // imePadding comes before the 12dp padding, so the whole column, including the text field
        // at the bottom, is lifted above the on-screen keyboard.
        Column(
            modifier = Modifier.fillMaxSize().imePadding().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row {
                // weight(1f) lets the title take all free width, which pins the close button to
                // the right edge.
                Text(
                    "与${person.name}交谈",
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleLarge,
                )
                TextButton(onClick = { vm.closeChat() }) { Text("关闭") }
            }

            // Recomputed from person and world on every recomposition rather than cached.
            val description = describeVisitor(person, world)
            // Which engine will answer: loaded local model, loading, auto-load on send, or rule templates
            val mode = when {
                // Branch order sets priority: a loaded model wins even if loading is also true,
                // and loading wins over availability.
                localAi.value.loaded -> "本地 AI"
                localAi.value.loading -> "本地模型加载中"
                // The "auto-load-chat" preference defaults to true when it has never been stored,
                // so an available model reads as auto-loading unless the user has turned that off.
                localAi.value.available && vm.repository.prefs.getBoolean("auto-load-chat", true) -> "发送时自动加载本地 AI"
                else -> "规则模板"
            }
            Text("${person.role} · $description · $mode", style = MaterialTheme.typography.labelSmall)
            Text(
                "信任${person.trust} / 忠诚${person.loyalty} / 怀疑${person.suspicion}",
                style = MaterialTheme.typography.labelSmall,
            )
            HorizontalDivider()

            // Chat messages
            LazyColumn(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // No key is given, so message rows are tracked by their position in the list.
                ReferenceCleanupTask(chat as MutableState<ChatUiState>, person, onMessageAction).invoke(this)
            }

            // Shown only when the outcome has non-whitespace text.
            if (chat.value.outcome.isNotBlank()) {
                Text(
                    "本次：${chat.value.outcome}",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
            // The reply preview is clipped to two lines; the full text is reached through the
            // button that sets showReply.
            Text(chat.value.reply, maxLines = 2, style = MaterialTheme.typography.labelSmall)

            if (localAi.value.loading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Text(localAi.value.message, maxLines = 1, style = MaterialTheme.typography.labelSmall)
            }

            // The intent chips, text field and buttons only appear when checkPersonAvailable returns null
            // for this world and person id.
            if (checkPersonAvailable(world, person.id) == null) {
                Row {
                    // Only the first three intents become chips. Selection is plain string
                    // equality, so if intent.value holds any other value, no chip shows as
                    // selected.
                    tones.take(3).forEach { option ->
                        FilterChip(
                            selected = option == intent.value,
                            onClick = { intent.value = option },
                            label = { Text(option) },
                        )
                    }
                }
                // Disabled while a reply is generating, so the draft can't change mid-reply;
                // height is capped at 120dp alongside maxLines = 3.
                OutlinedTextField(
                    value = input.value,
                    onValueChange = { input.value = it },
                    modifier = Modifier.fillMaxWidth().heightIn(max = 120.dp),
                    enabled = !chat.value.generating,
                    label = { Text("输入消息…") },
                    maxLines = 3,
                )
                Row {
                    // While generating, Send is replaced by a stop button; its label switches to
                    // the cancel-load text while the local model is still loading, but both cases
                    // call stopChat.
                    if (chat.value.generating) {
                        OutlinedButton(onClick = { vm.stopChat() }) {
                            Text(if (localAi.value.loading) "取消加载" else "停止")
                        }
                    } else {
                        // Sends the current draft and selected intent; the button stays disabled
                        // for blank or whitespace-only input.
                        Button(
                            onClick = UiActionLambda(vm, input, intent, 1),
                            enabled = input.value.isNotBlank(),
                        ) { Text("发送") }
                    }
                    LocalAiControl(vm, true)
                    // The full-text button appears only once there is a non-blank reply to show.
                    if (chat.value.reply.isNotBlank()) {
                        TextButton(onClick = { showReply.value = true }) { Text("查看全文") }
                    }
                }
            }
        }
    }
}
