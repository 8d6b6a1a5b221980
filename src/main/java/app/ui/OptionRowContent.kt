/*
 * Renders one FilterChip for each army that CourtRules.listArmies returns for the given World,
 * which makes a single-choice picker whose chosen army id lives in the shared selection state.
 * Every kind produces the same output.
 */
package app.ui

import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.chronicle.model.CourtRules
import app.chronicle.model.World

class OptionRowContent(val kind: Int, val selection: MutableState<String>, val options: World) {
    @Composable
    fun Content() {
        when (kind) {
            0 -> {
                // A click stores army.id in selection, and only chips with a matching id show as
                // selected. remember, keyed on selection and army, keeps each click lambda across
                // recompositions.
                CourtRules.listArmies(options).forEach { army ->
                    FilterChip(
                        selected = selection.value == army.id,
                        onClick = remember(selection, army) { { StateAssigner(army, selection, 0).invoke() } },
                        label = { HouseholdCompanion(army) }
                    )
                }
            }
            else -> {
                // If the stored id matches no listed army, every chip shows as unselected.
                CourtRules.listArmies(options).forEach { army ->
                    FilterChip(
                        selected = selection.value == army.id,
                        onClick = remember(selection, army) { { StateAssigner(army, selection, 1).invoke() } },
                        label = { HouseholdCompanion(army) }
                    )
                }
            }
        }
    }
}
