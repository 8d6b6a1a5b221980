/*
 * Picks a fixed button caption by index and, on invoke, either takes the skip path or passes that
 * caption with p2 to l2.b. An instance stores only its index, so the companion object keeps one
 * shared instance for each index from 0 to 29. The third invoke argument is a bit field that
 * chooses between the two paths.
 */
package app.ui

import H.l2
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import K.*

class ButtonContentLambda(val index: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        // Nothing changed since the last composition: let the composer skip this group.
        if ((p3 and 0x11) == 16 && p2.skipping) {
            // The mask keeps bits 0 and 4. For p3 = 16 it gives 16, and if p2.skipping is also true
            // this branch runs. For p3 = 17 or 0 it gives 17 or 0, so the label branch runs.
            p2.skipToGroupEnd()
        } else {
            // Any index outside 0 to 28, negatives included, falls to the else caption, and the
            // companion's index 29 depends on that.
            val label = when (index) {
                0 -> "上页"
                1 -> "完成"
                2 -> "下页"
                3 -> "点选任职州府县"
                4 -> "人物档案"
                5 -> "关闭档案"
                6 -> "查看待选人才"
                7 -> "安排官位"
                8 -> "下一页"
                9 -> "上一页"
                10 -> "公开招贤 · 20万两"
                11 -> "筹办科举 · 60万两"
                12 -> "预览任命"
                13 -> "＋"
                14 -> "下一页"
                15 -> "上一页"
                16 -> "−"
                17 -> "拨1万两补发欠款"
                18 -> "上一组"
                19 -> "关闭选择"
                20 -> "下一组"
                21 -> "关闭选择"
                22 -> "地区治理、巡游与案卷"
                23 -> "议定边地移交"
                24 -> "修复旧城 · 80万两 / 90日"
                25 -> "关闭"
                26 -> "派遣使节"
                27 -> "取消"
                28 -> "导入沙盘"
                else -> "营建新邑 · 120万两 / 120日"
            }
            // Only the caption and p2 vary between calls, so buttons built here differ only in
            // their text.
            l2.b(label, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, p2, 6, 0, 131070)
        }
    }

    /**
     * Indexes 8 and 14 share a caption, as do 9 and 15, and 19 and 21, but they stay distinct
     * instances.
     */
    companion object {
        @JvmField
        val PreviousPageButton = ButtonContentLambda(0)
        @JvmField
        val CompleteButton = ButtonContentLambda(1)
        @JvmField
        val NextPageButton = ButtonContentLambda(2)
        @JvmField
        val PickPostButton = ButtonContentLambda(3)
        @JvmField
        val PersonnelFileButton = ButtonContentLambda(4)
        @JvmField
        val CloseFileButton = ButtonContentLambda(5)
        @JvmField
        val ViewCandidatesButton = ButtonContentLambda(6)
        @JvmField
        val AssignPostButton = ButtonContentLambda(7)
        @JvmField
        val NextPageLabel = ButtonContentLambda(8)
        @JvmField
        val PrevPageLabel = ButtonContentLambda(9)
        @JvmField
        val PublicRecruitmentButton = ButtonContentLambda(10)
        @JvmField
        val ClerkReviewButton = ButtonContentLambda(11)
        @JvmField
        val PreviewMissionButton = ButtonContentLambda(12)
        @JvmField
        val PlusSignButton = ButtonContentLambda(13)
        @JvmField
        val NextPageNavButton = ButtonContentLambda(14)
        @JvmField
        val PrevPageNavButton = ButtonContentLambda(15)
        @JvmField
        val MinusSignButton = ButtonContentLambda(16)
        @JvmField
        val SubsidyArrearsButton = ButtonContentLambda(17)
        @JvmField
        val PrevGroupButton = ButtonContentLambda(18)
        @JvmField
        val CloseSelectionButton = ButtonContentLambda(19)
        @JvmField
        val NextGroupButton = ButtonContentLambda(20)
        @JvmField
        val CloseSelectionNavButton = ButtonContentLambda(21)
        @JvmField
        val RegionGovernanceButton = ButtonContentLambda(22)
        @JvmField
        val NegotiateBorderButton = ButtonContentLambda(23)
        @JvmField
        val RestoreOldCityButton = ButtonContentLambda(24)
        @JvmField
        val CloseButton = ButtonContentLambda(25)
        @JvmField
        val DispatchEnvoysButton = ButtonContentLambda(26)
        @JvmField
        val CancelButton = ButtonContentLambda(27)
        @JvmField
        val ImportSandButton = ButtonContentLambda(28)
        @JvmField
        val BuildNewCityButton = ButtonContentLambda(29)
    }
}
