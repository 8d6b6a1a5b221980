/*
 * Renders one of several controls picked by variant, all reading and writing the same shared
 * integer selection. Variants 0, 1 and 3 show only a text label built from the current count.
 * Variant 2 offers four fixed chip values, and any other variant draws a three-button segmented
 * row where the selection holds a button index.
 */
package app.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState

class ButtonChoiceContent(
    val selection: MutableIntState,
    val variant: Int,
) {
    @Composable
    operator fun invoke(scope: Any) {
        when (variant) {
            0 -> Text(countLabel(selection.intValue, "裁减", "人 · 无拨款"))
            1 -> Text(countLabel(selection.intValue, "预览征调", "人"))
            2 -> {
                // A chip is highlighted only when the stored value equals it exactly, so a value
                // such as 75 set elsewhere highlights none.
                for (value in listOf(50, 100, 200, 500)) {
                    FilterChip(
                        selected = selection.intValue == value,
                        onClick = { selection.intValue = value },
                        label = { Text(value.toString()) },
                    )
                }
            }
            3 -> Text(countLabel(selection.intValue, "招募", "人"))
            else -> {
                // Here the selection is an index from 0 to 2, not a count, and the cast requires
                // the caller to pass a SingleChoiceSegmentedButtonRowScope as scope.
                for ((index, label) in listOf("推荐", "模型库", "设置").withIndex()) {
                    (scope as SingleChoiceSegmentedButtonRowScope).SegmentedButton(
                        selected = selection.intValue == index,
                        onClick = { selection.intValue = index },
                        shape = SegmentedButtonDefaults.itemShape(index, count = 3),
                        label = { Text(label) },
                    )
                }
            }
        }
    }

}

/** A count between its two label parts ("裁减" 500 "人 · 无拨款"), the string-template helper's form. */
private fun countLabel(count: Int, prefix: String, suffix: String): String = StringHelpers.buildStringWithInt(count, prefix, suffix)
