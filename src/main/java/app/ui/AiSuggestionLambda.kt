/*
 * Runs an AI preview for a query against a world snapshot. It sets aiLoading, computes the preview
 * on Dispatchers.Default and passes it to onResult only if the world's latest log id still matches
 * the snapshot. Other errors deliver Log2.rulePreview with a fixed message, without that check.
 * The flag is cleared in every case.
 */
package app.ui

import app.util.Log2
import coroutines.CoroutineHelper
import kotlinx.coroutines.Dispatchers
import app.chronicle.model.Preview
import app.chronicle.model.World
import java.util.concurrent.CancellationException

class AiSuggestionLambda(
    @JvmField val viewModel: GameViewModel,
    @JvmField val snapshot: World,
    @JvmField val onResult: Function1<in Preview, Unit>,
    @JvmField val query: String
) {
    suspend fun run() {
        val uiStateFlow = viewModel.uiStateFlow
        // Retries until compareAndSet succeeds, so a concurrent update in between is not
        // overwritten.
        do {
            val value = uiStateFlow.value
        } while (!uiStateFlow.compareAndSet(value, value.copy(aiLoading = true)))
        try {
            try {
                val preview: Preview = CoroutineHelper.withContext(
                    Dispatchers.Default,
                    LoadCoroutine(viewModel, query, snapshot)
                )
                // Deliver the result only if the world has not moved on since the snapshot was taken
                val currentId = uiStateFlow.value.world?.recent?.lastOrNull()?.revision
                if (currentId == snapshot.recent.lastOrNull()?.revision) {
                    onResult(preview)
                }
            } catch (e: CancellationException) {
                // Cancelled: only the loading flag is reset below
            } catch (e: Exception) {
                onResult(
                    Log2.rulePreview(query, snapshot)
                        .copy(explanation = "本地 AI 未能解析，已退回规则选项。")
                )
            }
        } finally {
            do {
                val value = uiStateFlow.value
            } while (!uiStateFlow.compareAndSet(value, value.copy(aiLoading = false)))
        }
    }
}
