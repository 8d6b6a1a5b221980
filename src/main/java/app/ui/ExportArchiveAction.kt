/*
 * Exports the current game's archive text to a user-chosen Uri. The text is built and then
 * written, both on the IO dispatcher, and success or any failure becomes a status message.
 */
package app.ui

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExportArchiveAction(
    private val store: GameViewModel,
    private val context: Context,
    private val uri: Uri,
) {
    suspend operator fun invoke() {
        runCatching {
            val archive = withContext(Dispatchers.IO) { store.editHere { exportArchive() } }
            withContext(Dispatchers.IO) { UriTextWriter.write(context, uri, archive) }
        }.onSuccess {
            store.setMessage("存档已导出到你选择的位置。")
        }.onFailure { failure ->
            store.setMessage(failure.message ?: "导出失败")
        }
    }
}
