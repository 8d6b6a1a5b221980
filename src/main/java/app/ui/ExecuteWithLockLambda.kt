/*
 * Reads the current slot's stored data while holding the events mutex, and the slot number is
 * taken inside the lock.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/**
 * 在互斥锁内读取当前存档槽的数据
 * @param viewModel 游戏视图模型
 */
class ExecuteWithLockLambda(private val viewModel: GameViewModel) : suspend (CoroutineScope) -> Any? {
    override suspend operator fun invoke(scope: CoroutineScope): Any? {
        return viewModel.events.withLock {
            viewModel.database.loadSave(viewModel.uiState.value.slot)
        }
    }
}
