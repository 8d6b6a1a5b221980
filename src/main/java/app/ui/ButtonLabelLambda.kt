/*
 * Composable button label whose text depends on state: the opened flag wins over a present
 * project, and the last text covers neither case.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.chronicle.model.CanalProject

class ButtonLabelLambda(
    private val opened: Boolean,
    private val project: CanalProject?
) {
    @Composable
    operator fun RowScope.invoke() {
        Text(
            when {
                opened -> "本段已通航"
                project != null -> "施工中"
                else -> "预览运河立项"
            }
        )
    }

}
