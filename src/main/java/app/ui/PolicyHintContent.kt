/*
 * Shows a scrollable notice that naming a policy in conversation does not carry it out, together
 * with the jurisdiction's name and a multiline draft field bound to policyName.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.chronicle.model.LocalLevyRules.findOfficerBySlot
import app.chronicle.model.OfficeAppointments.findRegionByOfficial
import app.chronicle.model.CityRules.settlementName

@Composable
fun PolicyHintContent(
    policyName: MutableState<String>,
    uiState: MutableState<UiState>,
    regionIndex: Int,
) {
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        val world = uiState.value.world
        // First looks for a region whose official matches regionIndex, then for an officer in that
        // slot and their home town; if world is null or neither lookup succeeds, the
        // national-policy label is shown.
        val placeName = world?.let { w ->
            (findRegionByOfficial(w, regionIndex)
                ?: findOfficerBySlot(w, regionIndex)?.let { officer -> w.towns.find { t -> t.id == officer.home } })
                ?.let { rg -> settlementName(w, rg) }
        } ?: "国家政策"
        Text(
            text = "对话尚未执行政策。请整理为明确命令，再核对实际行动。辖区：$placeName",
        )
        // Each keystroke is written straight back to policyName, and the field shows three to six
        // lines.
        OutlinedTextField(
            value = policyName.value,
            onValueChange = { policyName.value = it },
            label = { Text("政策草案") },
            modifier = Modifier.fillMaxWidth(),
            maxLines = 6,
            minLines = 3,
        )
    }
}
