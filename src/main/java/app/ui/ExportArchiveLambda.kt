/*
 * Passes uri and state to WriteTextToUriJob, which runs as the withContext block on the IO
 * dispatcher, off the caller's thread. Any Throwable it raises is caught, and its message goes
 * into destinationState after a failure prefix, so no error propagates to the caller.
 */
package app.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the export to [uri] on the IO dispatcher and reports a failure through [destinationState]. */
class ExportArchiveLambda(
    val context: Context,
    val uri: Uri,
    val state: MutableState<String>,
    val destinationState: MutableState<Any>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            withContext(Dispatchers.IO, WriteTextToUriJob(context, uri, state))
        } catch (e: Throwable) {
            destinationState.value = "导出失败：" + e.message
        }
    }
}
