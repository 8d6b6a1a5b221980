/*
 * Binds a view model and three state holders so a Command can be handed straight to
 * EventPanelContent.ask as a one-argument function.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.Command

internal class AskReference(
    private val viewModel: GameViewModel,
    private val stateHolder: MutableState<Any?>,
    private val timeHolder: MutableLongState,
    private val choiceHolder: MutableState<Any?>,
) : Function1<Command, Unit> {
    override fun invoke(command: Command) {
        // Every call passes the same holders, so all asks made through this instance share their
        // state.
        EventPanelContent.ask(viewModel, stateHolder, timeHolder, choiceHolder, command)
    }
}
