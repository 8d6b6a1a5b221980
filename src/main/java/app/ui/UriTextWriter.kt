/*
 * Writes the text's bytes to a content URI, and throws an error when no stream can be opened.
 */
package app.ui

import android.content.Context
import android.net.Uri

class UriTextWriter(val context: Context, val uri: Uri, val text: String) {
    suspend fun write() {
        context.contentResolver.openOutputStream(uri)?.use { it.write(text.toByteArray()) }
            ?: error("文件无法打开")
    }
}
