/*
 * Opens a chat with the family member that familyPeople maps from kindId. If there is no mapping
 * yet, a FAMILY_CONTACT command is applied through TurnEngine.applyTask against the current
 * revision. The resulting world is checked, saved in a database transaction, and pushed into
 * uiStateFlow before the lookup. As in the plain dialog opener, it returns early when
 * requestCounter no longer equals expected.
 */
package app.ui

import app.chronicle.model.Command
import app.chronicle.model.TurnEngine
import app.chronicle.model.checkPersonAvailable
import app.chronicle.model.ActionLabels
import kotlinx.coroutines.flow.update

// 打开与家族成员的对话；尚无来往时先结算一次家族联络行动并保存。
class AddFamilyContactLambda(
    private val expected: Long,
    private val viewModel: GameViewModel,
    private val kindId: Int) : suspend () -> Unit {
    override suspend fun invoke() {
        if (expected != viewModel.requestCounter.get()) return
        val state = viewModel.uiStateFlow.value
        var world = state.world ?: error("请先新建游戏")
        val targetId = kindId
        if (!world.familyPeople.containsKey(targetId)) {
            val update =
                TurnEngine.applyTask(
                    world,
                    Command(
                        "FAMILY_CONTACT",
                        target = targetId.toString()),
                    world.revision)
            ActionLabels.validateWorld(update.world)
            viewModel.database.runInTransaction(
                ContactAction(
                    viewModel.uiStateFlow.value.slot,
                    world.revision,
                    update,
                    viewModel.database,
                    true))
            // The local copy must take the new world, because the lookup below reads familyPeople
            // from it.
            world = update.world
            viewModel.uiStateFlow.update { it.copy(world = world) }
        }
        // getValue throws if the contact action did not add targetId.
        val personId = world.familyPeople.getValue(targetId)
        val records =
            viewModel.database.loadDialogues(
                viewModel.uiStateFlow.value.slot,
                personId,
                100)
        val note =
            checkPersonAvailable(world, personId)
                ?: "家族交流免费；关系按规则结算，宫廷和备孕安排须单独确认。"
        viewModel.dialogFlow.value = ChatUiState(personId, records, note)
    }
}
