/*
 * Deletes the local model while holding the manager's mutex. It unloads the model, ignoring
 * failure, removes the full and partial files and the saved sha, then resets the state and status.
 */
package app.ui

import androidx.core.content.edit
import cn.bratedex.game.NativeBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class RemoveLocalModelAction(private val manager: LocalModelManager) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        manager.mutex.withLock {
            runCatching { NativeBridge.unload() }
            manager.modelFile.delete(); manager.partialDownloadFile.delete()
            manager.prefs.edit {
                remove("sha")
            }
            manager.state.value = ModelState()
            manager.updateStatus("已移除本地模型文件")
        }
    }
}
