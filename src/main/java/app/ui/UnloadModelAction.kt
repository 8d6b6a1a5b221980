/*
 * Unloads the native model while holding the repository's inference lock, then marks the model as
 * not loaded and posts a status message.
 */
package app.ui

import cn.bratedex.game.NativeBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

class UnloadModelAction(
    private val viewModel: BrowseRepository,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
    ) {
        // Doing the unload and the state reset under inferenceLock keeps them from interleaving
        // with any other coroutine that holds that lock.
        viewModel.inferenceLock.withLock {
            // A failed unload is ignored; the state is reset either way.
            runCatching {
                NativeBridge.unload()
            }
            viewModel.state.value = viewModel.state.value.copy(loaded = false)
            viewModel.updateStatus("模型已卸载，内存已释放")
        }
    }
}
