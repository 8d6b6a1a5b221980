/*
 * Button content lambdas that each draw one fixed label, chosen by a kind code: 0, 1, or any other
 * value. Every branch emits its Text unless the dirty bits and the composer's skipping flag say
 * the group can be skipped, in which case it skips to the group end.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

class ButtonContentRenderer private constructor(private val kind: Int) :
    (RowScope, Composer, Int) -> Unit {
    /** Text(value) drawn through the composer this lambda is invoked with. */
    private fun Composer.Text(value: String) = H.l2.b(value, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, this, 0, 0, 131070)

    override fun invoke(
        receiver: RowScope,
        composer: Composer,
        dirty: Int
    ) = with(composer) {
        when (kind) {
            // Masking dirty with 0x11 and comparing to 16 means the branch skips only when exactly
            // bit 0x10 is set and the composer is skipping. For example, dirty 0x10 while skipping
            // skips the group, but dirty 0x11 or 0x00 draws the text.
            0 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(
                    "城市详情与建筑"
                )
            } else {
                composer.skipToGroupEnd()
            }
            1 -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text("收起反馈")
            } else {
                composer.skipToGroupEnd()
            }
            else -> if (dirty and 0x11 != 16 || !composer.skipping) {
                Text(
                    "申请更名 · 5万两"
                )
            } else {
                composer.skipToGroupEnd()
            }
        }
    }

    /**
     * These are the only three instances, because the constructor is private, and callers share
     * them.
     */
    companion object {
        @JvmField
        val cityDetailContent = ButtonContentRenderer(0)
        @JvmField
        val recallContent = ButtonContentRenderer(1)
        @JvmField
        val renameContent = ButtonContentRenderer(2)
    }
}
