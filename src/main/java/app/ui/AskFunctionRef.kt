/*
 * Passes each Command, together with the model and the three state holders fixed at construction,
 * to AskHandler.ask.
 */
package app.ui

import app.chronicle.model.Command
import app.chronicle.model.Preview
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

class AskFunctionRef(
    val model: GameViewModel,
    val askState: MutableState<UiState>,
    val counter: MutableLongState,
    val visible: MutableState<Preview?>,
) : Function1<Command, Unit>, PlanSender {
    override fun invoke(command: Command) {
        AskHandler.ask(model, askState, counter, visible, command)
    }

    override fun plan(plan: Preview) = AskHandler.publishPlan(model, askState, counter, visible, plan)
}
