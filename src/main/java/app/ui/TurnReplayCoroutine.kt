/*
 * Applies a previewed turn of up to three commands to the live world. The world must exist and be
 * at or past the preview's revision. A trial pass then runs, and afterwards each command is
 * applied to the latest world in the UI state, queued to chat with the active slot, and written
 * back.
 */
package app.ui

import app.chronicle.model.*
import cn.bratedex.core.Reports
import kotlinx.coroutines.flow.update

/** Applies up to three previewed commands to the current world, autosaving after each one. */
class TurnReplayCoroutine(
    private val viewModel: GameViewModel,
    private val expectedRevision: Long,
    private val commands: List<Command>
) : suspend () -> Unit {
    override suspend fun invoke() = run()

    suspend fun run() {
        var preview = (viewModel.uiStateFlow.value.world ?: throw IllegalStateException("请先新建游戏")).apply { require(expectedRevision <= revision) { "局势已改变，请重新预览。" } }
        // Runs the commands on a copy first; the result is not kept.
        for (command in commands.take(3)) preview = TurnEngine.applyTask(preview, command, preview.revision).world
        commands.take(3).forEach { command ->
            val old = viewModel.uiStateFlow.value.world!!
            val outcome = TurnEngine.applyTask(old, command, old.revision)
            val slot = viewModel.uiStateFlow.value.activeSlot
            val after = outcome.world
            ActionLabels.refresh(after)
            viewModel.write(SaveTransaction(slot, old.revision, outcome, viewModel.database, true))
            // A paused state stays paused, and a check on the new world or a halt can only add a
            // pause.
            viewModel.uiStateFlow.update { prior -> prior.copy(paused = prior.paused || Reports.hasUnreadMajor(after) || after.ended, slots = viewModel.database.listSaves(), message = "已执行${ActionLabels.describe(command)}，自动存档完成。", world = after, aiText = "") }
        }
        if (viewModel.repository.isReady()) viewModel.requestNarration()
    }
}
