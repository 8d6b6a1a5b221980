/*
 * Exports the current game's archive text to a user-chosen Uri. The text is built and then
 * written, both on the IO dispatcher, and success or any failure becomes a status message.
 */
package app.ui

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExportArchiveAction(
    private val store: GameViewModel,
    private val context: Context,
    private val uri: Uri,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching {
            val archive = withContext(Dispatchers.IO) { store.editHere { exportArchive() } }
            withContext(Dispatchers.IO) { UriTextWriter(context, uri, archive).write() }
        }.onSuccess {
            store.setMessage("存档已导出到你选择的位置。")
        }.onFailure { failure ->
            store.setMessage(failure.message ?: "导出失败")
        }
    }
}
