/*
 * Maps a small integer index to one fixed piece of text and renders it in Compose by passing that
 * text to b. Each ButtonLabelContent holds only its index, and content() chooses the string from
 * it on every call. The companion object keeps one named, shared instance for each index from 0 to
 * 29.
 */
package app.ui

import H.b
import androidx.compose.runtime.Composable

/**
 * The constructor accepts any Int with no range check, so an index outside 0 to 28 still yields a
 * valid instance.
 */
class ButtonLabelContent(val index: Int) {
    /**
     * This is a composable, so it must be called from another composable; it draws nothing itself
     * beyond the single b call.
     */
    @Composable
    fun content() {
        // Each branch makes exactly one b call with a literal string, so the displayed text
        // depends only on index.
        when (index) {
            0 -> {
                b("上一页")
            }

            1 -> {
                b("建立国家")
            }

            2 -> {
                b("返回")
            }

            3 -> {
                b("手动快照")
            }

            4 -> {
                b("保存预备名")
            }

            5 -> {
                b("上一页")
            }

            6 -> {
                b("新建")
            }

            7 -> {
                b("导出本地文件")
            }

            8 -> {
                b("还债")
            }

            9 -> {
                b("前往下令")
            }

            10 -> {
                b("导出全部对话")
            }

            11 -> {
                b("查看案件")
            }

            12 -> {
                b("取消")
            }

            13 -> {
                b("详情")
            }

            14 -> {
                b("确认执行")
            }

            15 -> {
                // Unlike the other short labels, index 15 carries a full two-sentence notice.
                b("此地暂无已登记的完整案件。澄江为首个示范地区；地方腐败仍保留在地区状态中。")
            }

            16 -> {
                b("减税")
            }

            17 -> {
                b("取消")
            }

            18 -> {
                b("导入空槽")
            }

            19 -> {
                b("更早记录")
            }

            20 -> {
                b("预览更名")
            }

            21 -> {
                b("上一页")
            }

            22 -> {
                b("放弃拟旨")
            }

            23 -> {
                b("更名")
            }

            24 -> {
                b("开启纪年")
            }

            25 -> {
                b("随机种子")
            }

            26 -> {
                b("解析并预览")
            }

            27 -> {
                b("演绎当前局势")
            }

            28 -> {
                b("道路")
            }

            else -> {
                // Every index without a branch lands here, including 29, negative numbers and
                // anything above 28.
                b("下一页")
            }
        }
    }

    /**
     * Callers should use these constants rather than raw numbers, since the index-to-text pairing
     * lives only in the when above.
     */
    companion object {
        val PreviousPage = ButtonLabelContent(0)
        val CreateNation = ButtonLabelContent(1)
        val Back = ButtonLabelContent(2)
        val ManualSnapshot = ButtonLabelContent(3)
        val SavePresetName = ButtonLabelContent(4)
        /**
         * Index 5, like 0 and 21, renders the same text.
         */
        val PreviousPage1 = ButtonLabelContent(5)
        val NewItem = ButtonLabelContent(6)
        val ExportLocalFile = ButtonLabelContent(7)
        val RepayDebt = ButtonLabelContent(8)
        val GoToOrder = ButtonLabelContent(9)
        val ExportAllDialogs = ButtonLabelContent(10)
        val ViewCase = ButtonLabelContent(11)
        val CancelLabel = ButtonLabelContent(12)
        val Details = ButtonLabelContent(13)
        val ConfirmExecute = ButtonLabelContent(14)
        val NoRegisteredCaseNotice = ButtonLabelContent(15)
        val ReduceTax = ButtonLabelContent(16)
        /**
         * Index 17 renders the same text as 12.
         */
        val CancelLabel1 = ButtonLabelContent(17)
        val ImportEmptySlot = ButtonLabelContent(18)
        val EarlierRecords = ButtonLabelContent(19)
        val PreviewRename = ButtonLabelContent(20)
        val PreviousPage2 = ButtonLabelContent(21)
        val AbandonDecreeDialog = ButtonLabelContent(22)
        val SaveName = ButtonLabelContent(23)
        val EnableEraYear = ButtonLabelContent(24)
        val RandomSeed = ButtonLabelContent(25)
        val ParseAndPreview = ButtonLabelContent(26)
        val DeduceSituation = ButtonLabelContent(27)
        val Road = ButtonLabelContent(28)
        /**
         * Index 29 has no branch of its own and gets its text from the else case.
         */
        val NextPage = ButtonLabelContent(29)
    }
}
