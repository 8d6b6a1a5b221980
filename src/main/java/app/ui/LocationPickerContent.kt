/*
 * Lets the user pick a place. A wrapping row of region buttons sets the page index, and the city
 * list below shows the region at that index. Choosing a city passes its index to onConfirm and
 * then closes the picker through onCancel.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.map.CityListPlaceholder
import app.chronicle.model.World

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LocationPickerContent(
    location: World,
    onConfirm: (Int) -> Unit,
    onCancel: () -> Unit,
    pageState: MutableIntState
) {
    Column(modifier = Modifier.heightIn(max = 470.dp).verticalScroll(rememberScrollState())) {
        FlowRow {
            location.regions.forEachIndexed { index, region ->
                TextButton(onClick = { pageState.intValue = index }) {
                    Text(region.name)
                }
            }
        }

        // The value is read during composition, so a region tap recomposes this content and the
        // city list switches to that region.
        val page = pageState.intValue
        
        ParamDispatcher(location, page, { index: Int -> onConfirm(index); onCancel() }, "选定此地", 0, 0).invoke(currentComposer, 0)
    }
}
