/*
 * Hands the save id and world to the save manager's parser; the coroutine scope is not used.
 */
package app.ui

import app.chronicle.model.World
import kotlinx.coroutines.CoroutineScope

/**
 * 从存档解析模型的协程。
 */
internal class LoadCoroutine(
    private val viewModel: GameViewModel,
    private val saveId: String,
    private val world: World,
) : suspend (CoroutineScope) -> SaveData {
    override suspend fun invoke(scope: CoroutineScope): SaveData {
        return viewModel.saveManager.doParseSave(saveId, world)
    }
}
