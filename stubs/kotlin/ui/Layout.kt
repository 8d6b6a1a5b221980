/*
 * Adapter for the made-up package `ui` (decompiled names for foundation-layout API): Arrangement.TOP =
 * Arrangement.Top, ColumnLayout.measurePolicy = columnMeasurePolicy (s.q_2.a), RowScope.fillRemaining(modifier) =
 * modifier.weight(1f). (ui.ButtonScope/FlowRowScope/PanelScope are imported as RowScope/FlowRowScope/ColumnScope.)
 */
package ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy

object Arrangement {
    @JvmField
    val TOP: androidx.compose.foundation.layout.Arrangement.Vertical = androidx.compose.foundation.layout.Arrangement.Top
}

object ColumnLayout {
    @JvmStatic
    fun measurePolicy(verticalArrangement: androidx.compose.foundation.layout.Arrangement.Vertical, composer: Composer, changed: Int): MeasurePolicy =
        s.q_2.a(verticalArrangement, composer, changed)
}

/** weight(1f) in a Row: the element takes the width left over by its siblings. */
fun RowScope.fillRemaining(modifier: Modifier): Modifier = with(this) { modifier.weight(1f) }
