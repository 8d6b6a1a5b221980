/*
 * Reads the text behind a Uri on the IO dispatcher. On success it launches the import task on the
 * view model. On failure it shows the exception's message, or a fixed import-failed text when the
 * message is null.
 */
package app.ui

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * 读取 Uri 中的文本后交给导入流程；失败时显示错误信息
 */
internal class ImportTextLambda(
    private val outer: GameViewModel,
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = runCatching {
            val text: String = kotlinx.coroutines.withContext(Dispatchers.IO, ReadTextTask(context, uri))
            text
        }
        result.onSuccess { text ->
            outer.launchTask(ImportTextTask(outer, text))
        }
        result.exceptionOrNull()?.let { e ->
            if (e is CancellationException) throw e
            outer.setMessage(e.message ?: "导入失败")
        }
    }
}
