/*
 * One message of the chat screen (ChatContent's list): a card tinted by who spoke, a header with the
 * day for the player's lines or the character's name and where the reply came from (the local model
 * or the rule template), the text, and the button that hands the text on to draft a decree.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Person

/** [onMessageAction] receives the speaker's name and the message text. */
@Composable
fun ChatMessageRow(person: Person, message: DialogueRecord, onMessageAction: (String, String) -> Unit) {
    val user = message.role == "user"
    val container = if (user) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant
    Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = container)) {
        Column(modifier = Modifier.padding(12.dp)) {
            val header = if (user) {
                "你 · 第${message.day}日"
            } else {
                "${person.name} · " + when (message.source) {
                    "model" -> "本地模型"
                    "cancelled" -> "已停止"
                    else -> "规则模板"
                }
            }
            Text(header, style = MaterialTheme.typography.labelSmall)
            Text(message.text)
            TextButton(onClick = { onMessageAction(if (user) "你" else person.name, message.text) }) {
                Text("拟为旨意")
            }
        }
    }
}
