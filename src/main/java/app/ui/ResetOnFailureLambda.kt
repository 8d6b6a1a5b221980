/*
 * Runs block while holding store.events and reports any Exception through store.setMessage. It
 * always clears busy in uiStateFlow before releasing store.events with e(null).
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// 加锁执行闭包，失败时记录消息，结束后重置 busy
class ResetOnFailureLambda(
    val store: GameViewModel,
    val block: suspend () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val mutex = store.events
        // 挂起直到取得锁
        mutex.lock()
        try {
            try {
                block.invoke()
            } catch (ex: Exception) {
                store.setMessage(ex.message ?: "操作失败")
            } finally {
                resetBusy()
            }
        } finally {
            mutex.unlock(null)
        }
    }

    private fun resetBusy() {
        // Repeats the read-copy-h cycle until flow.h returns true. Each round re-reads flow.value,
        // so only busy is changed.
        val flow = store.uiStateFlow
        var current: UiState
        do {
            current = flow.value as UiState
        } while (!flow.compareAndSet(current, current.copy(busy = false)))
    }
}
