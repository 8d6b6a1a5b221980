/*
 * Fetches AI advice for a captured world snapshot on Dispatchers.Default and publishes it to the
 * view model's UI state only if the request is still current. The loading flag is raised first.
 * After the result arrives, the slot and the last history entry must both still match before the text
 * is filtered and stored. The finally block clears loading only while the slot still equals
 * requestId, so it never clears the flag of a newer request.
 */
package app.ui

import app.chronicle.model.World
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class AdviceUpdateCoroutine(
    private val viewModel: GameViewModel,
    private val requestId: Int,
    private val session: World,
) {
    suspend fun run() {
        viewModel.uiStateFlow.update { it.copy(aiLoading = true) }
        try {
            var advice = withContext(Dispatchers.Default) {
                viewModel.requestAdvice(session)
            }
            // A newer request has taken the slot, so this result is dropped without touching
            // aiText.
            if (viewModel.uiStateFlow.value.slot != requestId) return
            val currentEvent = viewModel.uiStateFlow.value.world?.recent?.lastOrNull()?.revision
            val capturedEvent = session.recent.lastOrNull()?.revision
            // If the live world's last history entry differs from the snapshot's, the world has moved on
            // and the advice is stale.
            if (currentEvent != capturedEvent) return
            if (session.setting == "古代王朝" && listOf("蒸汽", "电力", "火车", "机枪", "飞机", "铁路").any { advice.contains(it) }) {
                advice = "本次演绎超出古代时代范围，已保留规则叙事。"
            } else if (session.journey?.revealed == false && listOf("陛下", "皇帝", "君主", session.ruler).any { advice.contains(it) }) {
                advice = "本次演绎可能泄露隐藏身份，已丢弃。请参考规则叙事。"
            }
            viewModel.uiStateFlow.update { it.copy(aiText = advice) }
        } catch (cancelled: CancellationException) {
            // A cancelled request ends quietly; the loading flag is cleared below.
        } catch (exception: Exception) {
            // Loading is still cleared by the finally block after this message is set.
            viewModel.setMessage("AI 暂不可用，已保留规则叙事：${exception.message}")
        } finally {
            if (viewModel.uiStateFlow.value.slot == requestId) viewModel.uiStateFlow.update { it.copy(aiLoading = false) }
        }
    }
}
