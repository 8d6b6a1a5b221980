/*
 * Loads a save slot: it clears the session and dialog, loads and upgrades the slot's world, saves
 * the slot number synchronously in prefs, then shows the world paused with history paging reset.
 */
package app.ui

import kotlinx.coroutines.flow.update

class LoadSlotLambda(val slot: Int, val viewModel: GameViewModel) : suspend () -> Unit {

    override suspend fun invoke() {
        viewModel.resetSession()
        viewModel.dialogFlow.value = ChatUiState()
        // This runs after the reset, so a missing save throws but leaves the session and dialog
        // cleared.
        val w = viewModel.upgradeRules(slot) ?: throw IllegalStateException("存档不存在")
        viewModel.prefs.edit().putInt("slot", slot).commit()
        viewModel.uiStateFlow.update { s ->
            s.copy(
                world = w, slot = slot, message = "存档已读取。",
                archive = emptyList(), offset = 0, aiText = "",
                paused = true,
            )
        }
    }
}
