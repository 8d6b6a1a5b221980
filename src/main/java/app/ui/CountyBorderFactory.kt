/*
 * Renders one case's disposition panel as a composable drawn in a panel column, with content chosen
 * by mode. Mode 0 shows a notice and the forced-disposition button. Mode 1 shows disposition choices, or a
 * resolved message once the case is resolved. Any other mode shows the pressure warning and an
 * action row. Every callback goes through onAction with the same caseRecord.
 */
package app.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.chronicle.model.Command
import app.chronicle.model.Investigation
import androidx.compose.foundation.layout.ColumnScope as PanelScope

class CountyBorderFactory(val mode: Int, val onAction: (Command) -> Unit, val caseRecord: Investigation) {
    /**
     * Defaults to mode 0, the form nested inside the Fold below.
     */
    constructor(onAction: (Command) -> Unit, caseRecord: Investigation) : this(0, onAction, caseRecord)

    @Composable operator fun invoke() {
        when(mode) { 0->{Text("不补足事实、不等于刑事定罪。即使事后查实，也保留程序与民怨后果。")
                Button({ EventSender(1, onAction, caseRecord).invoke() }, content = LabelSlot.previewForcedMeasure)}
            // Each option gets its own remembered ChoiceCallback, keyed by the option, so its
            // handler keeps the same identity across recompositions.
            1->{if(!caseRecord.resolved){listOf("依法追究","行政撤换","制度改革","保留待查","撤销指控").forEach { option->Button(remember(onAction, caseRecord, option) { ChoiceCallback(onAction, caseRecord, option, 2) }, Modifier.fillMaxWidth(), content = PressureLabelContent(option, 0)) }
            if(caseRecord.grievancePerson>=0) OutlinedButton({ EventSender(0, onAction, caseRecord).invoke() }, content = LabelSlot.correctArrangements)
            Fold("强制处置", false) { CountyBorderFactory(onAction, caseRecord)() }} else Text("处置与后续均保存；返回案簿查看其他陈情。")}
            else->{Text("施压会损害信任、民心与稳定，受压笔录不能补足合法证据。");ActionButtonRow(Command("CASE_PRESSURE", target = caseRecord.id), onAction)}}}
}
