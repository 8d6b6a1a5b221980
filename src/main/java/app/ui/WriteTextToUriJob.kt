/*
 * Writes the text held in a Compose state to a content URI as UTF-8 and refuses blank text.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class WriteTextToUriJob(
    private val context: Context,
    private val uri: Uri,
    private val state: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Throws IllegalArgumentException with this message before any stream is opened.
        require(state.value.isNotBlank()) { "导出状态已重置，请重新导出。" }
        // A null stream throws at the !! operator, and use closes the stream even if the write
        // fails.
        context.contentResolver.openOutputStream(uri)!!.use { stream ->
            stream.write(state.value.toByteArray(Charsets.UTF_8))
        }
    }
}
