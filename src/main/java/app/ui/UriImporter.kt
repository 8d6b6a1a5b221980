/*
 * Reads a scenario file from a content URI on the IO dispatcher, parses it and reports the result
 * through one of two Compose states. Any failure, such as a missing stream, an oversized file or a
 * parse error, ends up in errorState and leaves successState untouched.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.chronicle.model.MapScenario
import app.chronicle.model.ScenarioValidator
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UriImporter(
    val context: Context,
    val uri: Uri,
    val successState: MutableState<MapScenario?>,
    val errorState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = importScenario()

    @Suppress("UnsafeCallOnNullableType")
    suspend fun importScenario() {
        val result = runCatching {
            withContext(Dispatchers.IO) {
                // !! turns a null stream into a NullPointerException, which runCatching captures.
                context.contentResolver.openInputStream(uri)!!.use { stream ->
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(8192)
                    do {
                        val read = stream.read(buffer)
                        // read returns -1 at the end of the stream, which ends the loop.
                        if (read < 0) break
                        // Imported files are capped at 1 MiB
                        require(output.size() + read <= 1 shl 20)
                        output.write(buffer, 0, read)
                    } while (true)
                    ScenarioValidator.ID_PATTERN
                    ScenarioValidator.parseScenario(output.toString("UTF-8"))
                }
            }
        }
        result.onSuccess { successState.value = it }
        result.exceptionOrNull()?.let {
            if (it is CancellationException) throw it
            errorState.value = "未导入，原沙盘保持不变：${it.message}"
        }
    }
}
