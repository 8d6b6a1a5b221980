/*
 * The parts the case panels (CaseActionsPanel, CountyBorderFactory) call: the click that sends a
 * ruling on a case (CASE_DECIDE with the chosen disposition), the label of a disposition button,
 * one exhibit's entry with its review button (SceneContentLambda kind 0), and the pressure section
 * (CountyBorderFactory's third form).
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chronicle.model.Command
import app.chronicle.model.Exhibit
import app.chronicle.model.Investigation

/**
 * A disposition button's click: hands CASE_DECIDE for the case, with the disposition (依法追究,
 * 行政撤换, 制度改革, 保留待查, 撤销指控, 强制处置, 纠正王命) as its mode, to onAction (the order
 * preview). kind is the merged click class's selector; 2 is the ruling, the only one the panels use.
 */
class ChoiceCallback(
    private val onAction: (Command) -> Unit,
    private val case: Investigation,
    private val option: String,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        onAction(Command("CASE_DECIDE", mode = option, target = case.id))
    }
}

/** The label of a disposition button: the disposition's name (kind 0). */
fun PressureLabelContent(option: String, kind: Int): @Composable RowScope.() -> Unit = { Text(option) }

/**
 * One exhibit of a case: its title, detail and check result, and while it is unchecked and the case
 * open, the review button that previews CASE_VERIFY for it (SceneContentLambda kind 0).
 */
@Composable
fun EvidenceEntry(exhibit: Exhibit, case: Investigation, onAction: (Command) -> Unit) {
    SceneContentLambda(exhibit, case, onAction, 0).invoke()
}

/** The pressure section of a case: the warning and the CASE_PRESSURE button (CountyBorderFactory's third form). */
@Composable
fun ColumnScope.DisciplineActionPanel(onAction: (Command) -> Unit, case: Investigation) {
    CountyBorderFactory(2, onAction, case)()
}
