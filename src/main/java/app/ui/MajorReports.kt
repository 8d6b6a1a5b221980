/*
 * The major reports in 剧情 → 目标与奏报. A royal warning, an attack or a succession raises
 * chronicle.pauseSerial; while it is past chronicle.acknowledged (Reports.hasUnreadMajor) time stays
 * stopped and toggleAutoAdvance refuses to resume it. Reading the report here (阅毕奏报) records it as
 * read, as a world change saved like any other, and time can be resumed again.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.chronicle.model.World
import cn.bratedex.core.Reports
import cn.bratedex.core.Resolver

/** The unread major report's notice and its 阅毕奏报 button; nothing while every report is read. */
@Composable
fun ColumnScope.MajorReportNotice(world: World, vm: GameViewModel) {
    if (!Reports.hasUnreadMajor(world)) return
    Text("重大奏报已暂停时间，请在目标与奏报中阅毕。", color = MaterialTheme.colorScheme.primary)
    TextButton(onClick = { vm.acknowledgeReports() }) { Text("阅毕奏报") }
}

/** Marks every major report of the current world as read (chronicle.acknowledged = pauseSerial) and saves it. */
fun GameViewModel.acknowledgeReports() = launchAction {
    val world = uiStateFlow.value.world
    if (world == null || !Reports.hasUnreadMajor(world)) null
    else Resolver.outcome(
        world,
        world.copy(chronicle = world.chronicle.copy(acknowledged = world.chronicle.pauseSerial)),
        "阅毕重大奏报", emptyList(), listOf("重大奏报已阅毕，时间可以继续。"),
    )
}
