/*
 * Renders a three-way display mode selector and a font-scale slider, and reports every choice
 * through callbacks without holding state.
 */
package app.ui

import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope as PanelScope

@Composable
internal fun PanelScope.DisplayModePanel(
    modeIndex: Int,
    onModeSelected: (Int) -> Unit,
    scale: Float,
    onScaleChanged: (Float) -> Unit,
) {
    val modes = listOf("深色", "正常", "护眼")
    // modeIndex must be 0 to 2, or the lookup throws.
    selectionRow(modes, modes[modeIndex]) { onModeSelected(modes.indexOf(it)) }
    // For example, a scale of 0.85 shows "85%".
    Text("字号 ${"%.0f".format(scale * 100)}%")
    Slider(value = scale, onValueChange = onScaleChanged, valueRange = 0.85f..1.3f)
}
