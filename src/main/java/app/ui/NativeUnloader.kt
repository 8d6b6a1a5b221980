/*
 * Unloads the native model while holding the inference lock so that no inference overlaps, ignores
 * unload failures, then cancels the manager's scope.
 */
package app.ui

import cn.bratedex.game.NativeBridge
import kotlinx.coroutines.cancel
import kotlinx.coroutines.sync.withLock

internal class NativeUnloader(val modelManager: LocalModelManager) {
    suspend fun unload() {
        modelManager.inferenceLock.withLock {
            runCatching { NativeBridge.unload() }
        }
        modelManager.scope.cancel()
    }
}
