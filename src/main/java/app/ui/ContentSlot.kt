/*
 * Composable pieces that render one Entry three ways: a one-line label of day and title, a folded
 * view of its last lines, and a full list of its lines. Each extends RowScope or ColumnScope, so
 * it can only be called inside that layout's content.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.chronicle.model.Entry

@Composable
fun RowScope.EntryButtonLabel(entry: Entry) {
    Text("${entry.day}日 · ${entry.title}")
}

// Shows only the last three lines while folded.
@Composable
fun ColumnScope.EntryFoldContent(entry: Entry) {
    entry.lines.takeLast(3).forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
}

@Composable
fun ColumnScope.EntryPanelContent(entry: Entry) {
    // The panel is capped at 220 dp and scrolls, so a long entry never pushes later content off
    // screen; the scroll position survives recomposition.
    Column(Modifier.heightIn(max = 220.dp).verticalScroll(rememberScrollState())) {
        entry.lines.forEach { Text(it, style = MaterialTheme.typography.bodySmall) }
    }
}
