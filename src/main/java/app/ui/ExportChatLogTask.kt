/*
 * Runs ExportLambda on the IO dispatcher and reports the result through setMessage. It shows a
 * success text, or the exception's message if the export threw.
 */
package app.ui

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportChatLogTask(
    private val viewModel: GameViewModel,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val result = runCatching {
            withContext(Dispatchers.IO) { ExportToUriLambda(viewModel, uri)() }
        }
        // A Result is either a success or a failure, so exactly one message is set.
        if (result.isSuccess) {
            viewModel.setMessage("全部对话已导出，游戏内记录仍保留。")
        }
        result.exceptionOrNull()?.let {
            viewModel.setMessage("导出失败：${it.message}")
        }
    }
}
