/*
 * Holds fixed Chinese UI label texts as composable lambdas. Each is stored once in a val, so every
 * caller shares the same lambda instance instead of building a new one per composition. Most use a
 * RowScope receiver, which fits a Button content slot; askSituation uses LazyItemScope for use as
 * a lazy-list item body.
 */
package app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Text content slots passed to buttons and list items.
object LabelSlot {
    @JvmField
    val pickCanalStart: @Composable RowScope.() -> Unit = { Text("点选运河起点") }
    @JvmField
    val pickCanalEnd: @Composable RowScope.() -> Unit = { Text("点选运河终点") }
    @JvmField
    val feedback: @Composable RowScope.() -> Unit = { Text("反馈") }
    /**
     * This is the only slot with a LazyItemScope receiver, so it can be called only inside a lazy
     * list item block, not in a button row.
     */
    @JvmField
    val askSituation: @Composable LazyItemScope.() -> Unit = { Text("可以询问近况、政策或求学意愿。正式调查、派学和任免需要单独确认。") }
    @JvmField
    val closeDialog: @Composable RowScope.() -> Unit = { Text("关闭对话") }
    @JvmField
    val gotIt: @Composable RowScope.() -> Unit = { Text("知道了") }
    @JvmField
    val draftDecree: @Composable RowScope.() -> Unit = { Text("拟为旨意") }
    @JvmField
    val recallCourses: @Composable RowScope.() -> Unit = { Text("召回 · 按实际课业结算") }
    @JvmField
    val changeLecturer: @Composable RowScope.() -> Unit = { Text("更换讲席") }
    @JvmField
    val sendMessage: @Composable RowScope.() -> Unit = { Text("发送对话") }
    /**
     * The amount and day count are literal text, not read from any value, so they change only when
     * this string is edited; the same holds for the other priced labels.
     */
    @JvmField
    val expandAcademy: @Composable RowScope.() -> Unit = { Text("扩建学院 · 120万两 / 180日") }
    @JvmField
    val previewAssignment: @Composable RowScope.() -> Unit = { Text("预览派学") }
    @JvmField
    val pickAssignee: @Composable RowScope.() -> Unit = { Text("点选派学人物") }
    @JvmField
    val returnRecords: @Composable RowScope.() -> Unit = { Text("返回案簿") }
    /**
     * This pairs with backPage; previousPage and nextPage form a second paging pair with different
     * wording.
     */
    @JvmField
    val frontPage: @Composable RowScope.() -> Unit = { Text("前页") }
    @JvmField
    val release: @Composable RowScope.() -> Unit = { Text("释放") }
    @JvmField
    val correctArrangements: @Composable RowScope.() -> Unit = { Text("纠正安排与赔偿") }
    @JvmField
    val talkWithPetitioner: @Composable RowScope.() -> Unit = { Text("与陈情人交谈") }
    @JvmField
    val backPage: @Composable RowScope.() -> Unit = { Text("后页") }
    @JvmField
    val reviewItem: @Composable RowScope.() -> Unit = { Text("复核此项") }
    @JvmField
    val previewForcedMeasure: @Composable RowScope.() -> Unit = { Text("预览强制处置") }
    @JvmField
    val talkFree: @Composable RowScope.() -> Unit = { Text("交谈（免费，可用本地模型）") }
    @JvmField
    val closeCity: @Composable RowScope.() -> Unit = { Text("关闭城邦") }
    @JvmField
    val talkWithLocalOfficial: @Composable RowScope.() -> Unit = { Text("与地方官交谈") }
    @JvmField
    val previewRename: @Composable RowScope.() -> Unit = { Text("预览更名 · 5万两") }
    @JvmField
    val localAudit: @Composable RowScope.() -> Unit = { Text("地方财政审计 · 15万两 / 5日") }
    @JvmField
    val localRelief: @Composable RowScope.() -> Unit = { Text("地方赈济 · 20万两 / 5日") }
    @JvmField
    val previousPage: @Composable RowScope.() -> Unit = { Text("上一页") }
    @JvmField
    val nextPage: @Composable RowScope.() -> Unit = { Text("下一页") }
    @JvmField
    val pickAvailableGeneral: @Composable RowScope.() -> Unit = { Text("点选可用将领") }
}
