/*
 * The region callback PanelContent variant 0 hands to the map screen: a region picked on the map becomes the selected
 * region (its index), the page goes back to its first tab, and the map is closed.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class MapRegionOpener(
    private val region: MutableIntState,
    private val tab: MutableIntState,
    private val text: MutableState<Any?>,
    private val open: MutableState<Any?>,
) : (String) -> Unit {
    override fun invoke(id: String) {
        region.intValue = id.toIntOrNull() ?: return
        tab.intValue = 0
        open.value = false
    }
}
