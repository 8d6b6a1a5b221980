/*
 * Writes the current game snapshot to a content Uri as UTF-8 text while holding the view model's
 * export lock, so exports that share that lock never overlap.
 */
package app.ui

import android.content.Context
import android.net.Uri
import java.io.BufferedWriter
import java.io.OutputStreamWriter

class ExportToUriLambda(
    val viewModel: GameViewModel,
    val uri: Uri,
) {
    suspend operator fun invoke() {
        val lock = viewModel.exportLock
        // The lock is taken before try, so the finally block only ever releases a lock that is
        // held.
        lock.lock()
        try {
            val context: Context = viewModel.getApplication()
            val stream =
                context.contentResolver.openOutputStream(uri)
                    ?: throw IllegalStateException("\u6587\u4ef6\u65e0\u6cd5\u6253\u5f00")
            // use closes the writer, which flushes the 8192-character buffer and closes the
            // stream, even when the serializer throws.
            BufferedWriter(OutputStreamWriter(stream, Charsets.UTF_8), 8192).use { writer ->
                viewModel.database.writeExport(viewModel.uiState.value.slot, writer)
            }
        } finally {
            lock.unlock(null)
        }
    }
}
