/*
 * Supplies the text for a model button, with kind choosing the wording. Kind 0 shows the
 * recommendation prefix with the label and size. Kind 1 shows a resume-download prefix with the
 * label only. Other kinds show the label with its size. All three use the same changed-mask skip
 * test and pass identical remaining arguments to H.l2.b.
 */
package app.ui

import app.chronicle.model.ModelSpec
import K.*
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

class ModelButtonContent(val model: ModelSpec, val kind: Int) :
    (RowScope, Composer, Int) -> Unit {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Dividing by 1,048,576 (2^20) gives MiB: 3,145,728 bytes shows as 3 MiB.
                    val sizeMib = model.sizeBytes / 1_048_576
                    H.l2.b(
                        "推荐：" + model.label + " · " + sizeMib + " MiB",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
            }
            1 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    H.l2.b(
                        "继续下载：" + model.label,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    H.l2.b(
                        model.label + " · " + model.sizeBytes / 1_048_576 + " MiB",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                }
            }
        }
    }
}
