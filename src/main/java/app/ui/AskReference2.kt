/*
 * Captures a view model and three mutable states so that a Command can be passed on as a plain
 * function; each call forwards all of them with the command to EventPanelContent.publishEvent.
 */
package app.ui

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.Command
import app.chronicle.model.Preview

class AskReference2(
    val viewModel: GameViewModel,
    val askState: MutableState<UiState>,
    val idState: MutableLongState,
    val commandState: MutableState<Preview?>
) : (Command) -> Unit {
    override fun invoke(command: Command) {
        EventPanelContent.publishEvent(viewModel, askState, idState, commandState, command)
    }
}
