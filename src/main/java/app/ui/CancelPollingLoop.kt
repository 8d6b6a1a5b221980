/*
 * Polls every 25 ms for as long as the given scope is active, and on each tick asks the native
 * bridge to cancel once the watched context is inactive.
 */
package app.ui

import cn.bratedex.game.NativeBridge
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

class CancelPollingLoop(private val context: CoroutineContext) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // Once the watched context is no longer active, keep asking the native side to stop.
            if (!context.isActive) {
                // runCatching drops any failure from the native call, so the loop keeps polling.
                runCatching { NativeBridge.cancel() }
            }
            delay(25)
        }
    }

}
