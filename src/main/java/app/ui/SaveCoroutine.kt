/*
 * Loads the save model and ignores any Exception that loadModel throws.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope

/**
 * 存档浏览初始化协程。
 */
internal class SaveCoroutine(
    private val saveManager: SaveManager,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            saveManager.loadModel()
        } catch (e: Exception) {
            // 失败时忽略
        }
    }
}
