/*
 * Turns an integer kind into one fixed Compose Text label and keeps one shared instance for each
 * kind from 0 to 29 in the companion object. Callers pick an instance and call Content from a
 * composable scope. The only state is the immutable kind, so any instance can be reused in many
 * places.
 */
package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * Nothing checks the range of kind, so any value that has no branch below renders the fallback
 * label.
 */
class ButtonContent(val kind: Int) : (Any?, Composer, Int) -> Unit {
    /**
     * Called as the composable lambda the label holders (ComposableLambdas, IconStyles2) hand to a
     * button slot: draws Content with the slot's composer; the slot's scope is not read.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        val block: @Composable () -> Unit = { Content() }
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }

    @Composable
    fun Content() {
        // Labels that carry a cost put the amount after a middle dot, and timed actions add a day
        // count after a slash: kind 2, for example, shows an amount and then 30日.
        when (kind) {
            0 -> Text("尊重意愿，结束相看")
            1 -> Text("训练 · 40万两")
            2 -> Text("安排面见 · 25万两 / 30日")
            3 -> Text("裁减千人 · 无拨款")
            4 -> Text("募兵千人 · 35万两")
            5 -> Text("预览登记伴侣 · 15万两 / 7日")
            6 -> Text("点选游戏内目标并预览")
            7 -> Text("预览筹建组织")
            8 -> Text("进入组织筹建")
            9 -> Text("派遣间谍 · 35万两 / 30日")
            10 -> Text("预览停战 · 40万两 / 7日")
            11 -> Text("预览宣战与动员")
            12 -> Text("点选组织成员")
            13 -> Text("无条件撤军 · 无拨款 / 7日")
            14 -> Text("反谍排查 · 25万两 / 15日")
            15 -> Text("点选组织驻地")
            16 -> Text("交卸职务")
            17 -> Text("下一军")
            18 -> Text("上一军")
            19 -> Text("操练 · 10万两")
            20 -> Text("点选驻军府县")
            21 -> Text("下一页")
            22 -> Text("关闭")
            23 -> Text("水利")
            24 -> Text("回到最新")
            25 -> Text("上一页")
            26 -> Text("撤销")
            27 -> Text("打开世界舆图")
            // Kinds 21 and 28 render identical text, so users cannot tell those two buttons apart.
            28 -> Text("下一页")
            else -> Text("取消")
        }
    }

    /**
     * Content has no branch for 29, so button29 falls through to the else label, as a negative
     * kind would.
     */
    companion object {
        /**
         * Each property is built once when the companion initializes, and the digits in its name
         * equal its kind.
         */
        @JvmField
        val button00: ButtonContent = ButtonContent(0)
        @JvmField
        val button01: ButtonContent = ButtonContent(1)
        @JvmField
        val button02: ButtonContent = ButtonContent(2)
        @JvmField
        val button03: ButtonContent = ButtonContent(3)
        @JvmField
        val button04: ButtonContent = ButtonContent(4)
        @JvmField
        val button05: ButtonContent = ButtonContent(5)
        @JvmField
        val button06: ButtonContent = ButtonContent(6)
        @JvmField
        val button07: ButtonContent = ButtonContent(7)
        @JvmField
        val button08: ButtonContent = ButtonContent(8)
        @JvmField
        val button09: ButtonContent = ButtonContent(9)
        @JvmField
        val button10: ButtonContent = ButtonContent(10)
        @JvmField
        val button11: ButtonContent = ButtonContent(11)
        @JvmField
        val button12: ButtonContent = ButtonContent(12)
        @JvmField
        val button13: ButtonContent = ButtonContent(13)
        @JvmField
        val button14: ButtonContent = ButtonContent(14)
        @JvmField
        val button15: ButtonContent = ButtonContent(15)
        @JvmField
        val button16: ButtonContent = ButtonContent(16)
        @JvmField
        val button17: ButtonContent = ButtonContent(17)
        @JvmField
        val button18: ButtonContent = ButtonContent(18)
        @JvmField
        val button19: ButtonContent = ButtonContent(19)
        @JvmField
        val button20: ButtonContent = ButtonContent(20)
        @JvmField
        val button21: ButtonContent = ButtonContent(21)
        @JvmField
        val button22: ButtonContent = ButtonContent(22)
        @JvmField
        val button23: ButtonContent = ButtonContent(23)
        @JvmField
        val button24: ButtonContent = ButtonContent(24)
        @JvmField
        val button25: ButtonContent = ButtonContent(25)
        @JvmField
        val button26: ButtonContent = ButtonContent(26)
        @JvmField
        val button27: ButtonContent = ButtonContent(27)
        @JvmField
        val button28: ButtonContent = ButtonContent(28)
        @JvmField
        val button29: ButtonContent = ButtonContent(29)
    }
}
