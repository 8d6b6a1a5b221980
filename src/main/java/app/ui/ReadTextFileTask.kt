/*
 * Reads all content at the Uri into a String through readStreamToString, closing the stream
 * afterwards. It throws when the resolver returns no stream.
 */
package app.ui

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.CoroutineScope

class ReadTextFileTask(
    private val context: Context,
    private val result: Uri
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(p1: CoroutineScope): String {
        val resolver = context.contentResolver
        val input = resolver.openInputStream(result)
        if (input != null) {
            return input.use(::readStreamToString)
        } else {
            error("文件无法打开")
        }
    }
}
