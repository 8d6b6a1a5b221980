/*
 * Runs a profile-loading action under the view model's mutex. It skips the action when the
 * selection has moved to another character, and turns a thrown exception into a user message.
 */
package app.ui

import kotlinx.coroutines.sync.withLock

private class LoadProfileAction(
    private val viewModel: GameViewModel,
    private val characterId: Int,
    private val action: suspend () -> Unit,
) {
    suspend operator fun invoke() {
        viewModel.mutex.withLock {
            val state = viewModel.uiState.value
            // Only run the action if the character is still the selected one.
            if (state.selectedCharacterId == characterId) {
                try {
                    action()
                } catch (e: Exception) {
                    // This runs while the mutex is still held; an exception with no message falls
                    // back to the default text.
                    viewModel.updateMessageUnlocked(e.message ?: "人物档案无法打开")
                }
            }
        }
    }
}
