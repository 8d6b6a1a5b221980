/*
 * Copies the current save slot into the lowest unused slot from 1 to 8 in one database
 * transaction, then refreshes the slot list and message in the UI state.
 */
package app.ui

class EmptySlotSaver(val viewModel: GameViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        val slot = (1..8).firstOrNull { candidate ->
            viewModel.database.listSaves().none { it.id == candidate }
        } ?: error("没有空存档槽")
        val source = viewModel.uiStateFlow.value.slot
        require(slot in 1..8 && slot != source)
        viewModel.database.runInTransaction(SlotCopyAction(viewModel.database, slot, source))
        // compareAndSet retries so that concurrent state updates are not overwritten.
        while (true) {
            val current = viewModel.uiStateFlow.value
            val nextValue: UiState = current.copy(slots = viewModel.database.listSaves(), message = "已建立独立快照：槽 $slot")
            if (viewModel.uiStateFlow.compareAndSet(current, nextValue)) break
        }
    }
}
