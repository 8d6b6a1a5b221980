/*
 * Supplies the text inside a button: each instance holds an index, and when invoked as a
 * composable body it picks one fixed string for that index and emits it through Text. The
 * companion creates one shared instance per index from 0 to 29. The ButtonScope argument is never
 * read; only the composer and the change flags steer the call.
 */
package app.ui

import androidx.compose.runtime.Composer
import app.ui2.Text
import androidx.compose.foundation.layout.RowScope as ButtonScope
import K.*

/**
 * index is fixed at construction and chooses the label; it is never range-checked, because the
 * when below gives every unmatched value a label.
 */
class ButtonLabelContent2(
    val index: Int
) : Function3<ButtonScope, Composer, Int, Unit> {
    override fun invoke(scope: ButtonScope, composer: Composer, changed: Int) {
        // The skip test needs bit 0x10 set and bit 0x01 clear: changed = 16 gives 16 and 0x11 =
        // 16, so if the composer also reports skipping, the group is left as is; changed = 17
        // never skips.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Indices 16 and 23 map to the identical string. Index 29, and any value outside 0 to 28
        // such as -1 or 30, falls to the else branch and gets the last label.
        val label = when (index) {
            0 -> "\u5173\u95ed"
            1 -> "\u767b\u8bb0\u65b0\u59d3\u540d"
            2 -> "\u4e0a\u4e00\u9875"
            3 -> "\u5b89\u6392\u884c\u7a0b"
            4 -> "\u589e\u7a0e"
            5 -> "\u786e\u8ba4\u6539\u5143"
            6 -> "\u4e0b\u4e00\u9875"
            7 -> "\u9884\u89c8\u65e8\u610f"
            8 -> "\u91c7\u7528\u5efa\u8bae\u7ebf\u7a0b\u4e0e\u4e0a\u4e0b\u6587"
            9 -> "\u52a0\u8f7d\u66f4\u591a"
            10 -> "\u4ece\u672c\u5730\u5bfc\u5165GGUF"
            11 -> "\u67e5\u770b\u4ed3\u5e93\u4e0e\u8bb8\u53ef"
            12 -> "\u53d6\u6d88"
            13 -> "\u91cd\u65b0\u68c0\u6d4b\u624b\u673a\u5185\u5b58"
            14 -> "\u67e5\u770bGGUF\u6587\u4ef6"
            15 -> "\u4e0b\u9875"
            16 -> "\u4e0b\u8f7d\u5e76\u5b89\u88c5"
            17 -> "\u6682\u505c\u4e0b\u8f7d"
            18 -> "\u641c\u7d22\u3001\u4e0b\u8f7d\u4e0e\u7ba1\u7406\u6a21\u578b"
            19 -> "\u6a21\u578b\u8bbe\u7f6e"
            20 -> "\u53d6\u6d88\u52a0\u8f7d"
            21 -> "\u53d6\u6d88\u641c\u7d22"
            22 -> "\u4e0a\u9875"
            23 -> "\u4e0b\u8f7d\u5e76\u5b89\u88c5"
            24 -> "\u79fb\u9664\u6587\u4ef6"
            25 -> "\u5378\u8f7d\u5185\u5b58"
            26 -> "\u52a0\u8f7d\u76ee\u5f55"
            27 -> "\u8fd4\u56de\u641c\u7d22"
            28 -> "\u5728\u7ebf\u641c\u7d22"
            else -> "\u52a0\u8f7d\u5df2\u5b89\u88c5"
        }
        // Only the label varies; every other Text parameter and the trailing integer flags are
        // constants, and the composer is passed through so the text joins the current composition.
        Text(label, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
    }

    /**
     * Each constant is built once when the companion is first used and is then shared; an instance
     * holds only its immutable index, so one object serves every caller.
     */
    companion object {
        val CLOSE = ButtonLabelContent2(0)
        val REGISTER_NEW_NAME = ButtonLabelContent2(1)
        val PREVIOUS = ButtonLabelContent2(2)
        val ARRANGE_SCHEDULE = ButtonLabelContent2(3)
        val RAISE_TAX = ButtonLabelContent2(4)
        val CONFIRM_ERA_CHANGE = ButtonLabelContent2(5)
        val NEXT_PAGE = ButtonLabelContent2(6)
        val PREVIEW_EDICT = ButtonLabelContent2(7)
        val USE_SUGGESTED_THREADS_AND_CONTEXT = ButtonLabelContent2(8)
        val LOAD_MORE = ButtonLabelContent2(9)
        val IMPORT_LOCAL_GGUF = ButtonLabelContent2(10)
        val VIEW_REPOSITORY_AND_LICENSE = ButtonLabelContent2(11)
        val CANCEL = ButtonLabelContent2(12)
        val REDETECT_DEVICE_MEMORY = ButtonLabelContent2(13)
        val VIEW_GGUF_FILES = ButtonLabelContent2(14)
        val NEXT_PAGE_SHORT = ButtonLabelContent2(15)
        val DOWNLOAD_AND_INSTALL = ButtonLabelContent2(16)
        val PAUSE_DOWNLOAD = ButtonLabelContent2(17)
        val MANAGE_MODELS = ButtonLabelContent2(18)
        val MODEL_SETTINGS = ButtonLabelContent2(19)
        val CANCEL_LOADING = ButtonLabelContent2(20)
        val CANCEL_SEARCH = ButtonLabelContent2(21)
        val PREVIOUS_PAGE_SHORT = ButtonLabelContent2(22)
        val DOWNLOAD_AND_INSTALL_TEXT = ButtonLabelContent2(23)
        val REMOVE_FILE = ButtonLabelContent2(24)
        val UNLOAD_MEMORY = ButtonLabelContent2(25)
        val LOAD_CATALOG = ButtonLabelContent2(26)
        val BACK_TO_SEARCH = ButtonLabelContent2(27)
        val ONLINE_SEARCH = ButtonLabelContent2(28)
        val LOAD_INSTALLED = ButtonLabelContent2(29)
    }
}
