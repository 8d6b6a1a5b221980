/*
 * The message dialog of the game screen: a non-blank message line (an order's result, a refusal,
 * the realm's figures) is shown until it is acknowledged. 知道了 clears it; 世界总览 replaces it with
 * the realm's figures. onCommand is the route of orders raised from the dialog
 * (EventPanelContent.publishEvent: validated and previewed like orders from the screen); a message
 * line names no order of its own, so the dialog offers none.
 */
package messages

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Command
import app.chronicle.model.World

@Composable
fun ModularIntentSpec(message: String, onDismiss: () -> Unit, onCommand: (Command) -> Unit, onDetail: () -> Unit, world: World) {
    if (message.isBlank()) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("知道了") } },
        dismissButton = { TextButton(onClick = onDetail) { Text("世界总览") } },
        title = { Text("${world.name} · ${world.describeDate}") },
        text = {
            Column(Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(message)
            }
        },
    )
}
