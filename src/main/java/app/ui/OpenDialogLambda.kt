/*
 * Opens the chat with one person. It returns at once if requestCounter no longer equals expected.
 * Otherwise it loads this person's dialogues for the current slot and publishes them, with a note,
 * to dialogFlow.
 */
package app.ui

import app.chronicle.model.checkPersonAvailable

// 打开与指定人物的对话；请求已过期时直接返回。
class OpenDialogLambda(
    private val expected: Long,
    private val viewModel: GameViewModel,
    private val personId: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        if (expected != viewModel.requestCounter.get()) return
        val state = viewModel.uiStateFlow.value
        val world = state.world ?: error("请先新建游戏")
        require(world.people.any { person -> person.id == personId })
        val records =
            viewModel.database.loadDialogues(viewModel.uiStateFlow.value.slot, personId, 100)
        // When the availability check returns a message, that message replaces the default note.
        val note =
            checkPersonAvailable(world, personId)
                ?: "对话仅供交流；实际政策须通过行动确认。"
        viewModel.dialogFlow.value = ChatUiState(personId, records, note)
    }
}
