/*
 * Loads one page of files through requestGate into the shared chatState, either fresh from path
 * or, on refresh, continuing from initialState's repository and cursor. Results and errors are
 * applied only while requestId still equals repository.requestId, so an older job cannot overwrite
 * a newer one, and busy is cleared in both cases.
 */
package app.ui

import coroutines.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import app.chronicle.model.HubFile
import java.util.concurrent.CancellationException
import E1.j
import kotlinx.coroutines.flow.MutableStateFlow

class DirectoryLoadJob(
    val refresh: Boolean,
    val initialState: HubState,
    val repository: LocalModelManager,
    val path: String,
    val requestId: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        try {
            // On refresh initialState.selected must be non-null; if it is null, the !! throws and
            // the generic catch below records the error.
            val repo = if (refresh) initialState.selected!! else repository.requestGate.fetchModel(path)
            val page = repository.requestGate.fetchRepoFiles(repo, if (refresh) initialState.fileNext else null)
            CoroutineHelper.ensureActive(scope.coroutineContext)
            // Only the latest request may update the state.
            if (requestId == repository.requestId) {
                val state = repository.chatState
                val value = state.value as HubState
                // Refresh appends the new page to the files already held; duplicates by path keep
                // their first occurrence, so [a, b] plus [b, c] gives [a, b, c], and only the
                // first 1000 entries are kept.
                val iterable = (if (refresh) initialState.files else emptyList()) + page.items
                val set: MutableSet<String> = HashSet()
                val list: MutableList<HubFile> = ArrayList()
                for (file in iterable) {
                    if (set.add(file.path)) {
                        list.add(file)
                    }
                }
                val newState = value.copy(
                    selected = repo,
                    files = list.take(1000),
                    fileNext = page.next,
                    busy = false
                )
                state.updateState(null, newState)
            }
        } catch (e: CancellationException) {
            // Cancelled: the state is left as it is.
        } catch (e: Exception) {
            if (requestId == repository.requestId) {
                val state = repository.chatState
                val newState = (state.value as HubState).copy(
                    busy = false,
                    error = "目录读取失败：${e.message}"
                )
                state.updateState(null, newState)
            }
        }
    }
}

/** The state flow's updateState under its library name: with no expected value the value is set (E1.j). */
private fun <T> MutableStateFlow<T>.updateState(expected: T?, next: T) = j(expected, next)
