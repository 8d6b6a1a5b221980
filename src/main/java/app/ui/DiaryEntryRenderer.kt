/*
 * Renders a diary Entry in one of two forms chosen by kind. Kind 0 gives one line with the day and
 * the action. Any other value gives a scrollable column with the narrative, a divider, one small
 * line per ledger item and a footer with the seed and revision.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Entry

class DiaryEntryRenderer(val entry: Entry, val kind: Int) {

    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> Text(entry.day.toString() + "日 · " + entry.action)
            else -> Column(
                Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(entry.narrative)
                HorizontalDivider()
                entry.ledger.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
                Text("种子" + entry.seed + " · 决策" + entry.revision, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}
