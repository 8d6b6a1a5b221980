/*
 * Renders the label of a person's choice button inside a row, with the wording picked by kind.
 * Kinds 0, 2 and 4 share the same talk label.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import app.chronicle.model.Person
import androidx.compose.material3.Text

private class ChoiceButtons(
    private val character: Person,
    private val kind: Int,
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        when (kind) {
            0 -> Text("与${character.name}交谈")
            1 -> Text("任命${character.name} · 能力${character.ability} · 15万两 / 7日")
            2 -> Text("与${character.name}交谈")
            3 -> Text("询问${character.name} · ${character.role}")
            4 -> Text("与${character.name}交谈")
            else -> Text("${character.name} · ${character.role}\n能力${character.ability} / 忠诚${character.loyalty}")
        }
    }
}
