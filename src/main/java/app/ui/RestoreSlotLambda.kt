/*
 * Restores the last used save slot by reading the stored slots and the slot preference, then
 * replacing the whole UI state with the upgraded world.
 */
package app.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** 读取上次选用的存档槽并载入；失败时不回退到空存档，只提示错误。 */
class RestoreSlotLambda(private val viewModel: GameViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val state = viewModel.uiStateFlow
        try {
            val slots = viewModel.database.listSaves()
            val saved = viewModel.prefs.getInt("slot", 1)
            // Falls back to the first stored slot, then to 1; saved 3 with slots 1 and 2 loads 1.
            val slot = slots.firstOrNull { it.id == saved }?.id
                ?: slots.firstOrNull()?.id ?: 1
            state.value = UiState(world = viewModel.upgradeRules(slot), slot = slot, slots = slots)
        } catch (error: Throwable) {
            state.update { it.copy(loading = false) }
            viewModel.showMessage("存档读取失败：${error.message}。请保留数据并导出排查。")
        }
    }
}
