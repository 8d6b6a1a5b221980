/*
 * Adapts AskHandler.ask to a (Command) -> Unit callback, so each call passes the stored view model
 * and state holders together with the command, unchanged.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.chronicle.model.Command
import app.chronicle.model.Preview

class AskReference3(
    private val viewModel: GameViewModel,
    private val choiceState: MutableState<UiState>,
    private val timeState: MutableLongState,
    private val dialogState: MutableState<Preview?>
) : (Command) -> Unit, PlanSender {
    override fun invoke(command: Command) {
        AskHandler.ask(viewModel, choiceState, timeState, dialogState, command)
    }

    override fun plan(plan: Preview) = AskHandler.publishPlan(viewModel, choiceState, timeState, dialogState, plan)
}
