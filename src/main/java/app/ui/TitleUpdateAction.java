/*
 * Function1 that takes a message string and writes it into the ChatState held by the view model's
 * dialogFlow, but only while the view model's current chat token still matches the targetId captured
 * when the action was built.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TitleUpdateAction implements Function1 {
    public final long targetId;
    public final GameViewModel state;

    public TitleUpdateAction(long targetId, GameViewModel state) {
        this.targetId = targetId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object o) {
        // The cast throws ClassCastException for any non-String argument; null passes the cast.
        String message = (String) o;
        // Only applies while the chat request this action was created for is still the current one
        if (targetId == state.currentToken()) {
            kotlinx.coroutines.flow.MutableStateFlow dialog = state.dialogFlow;
            // Only the streamed reply (partial) changes; the other fields are kept.
            ChatUiState chat = (ChatUiState) dialog.getValue();
            dialog.setValue(chat.copy(chat.getPersonId(), chat.getRecords(), chat.getNote(), chat.getWorking(), message, chat.getRelationship(), chat.getError()));
        }
        return Unit.INSTANCE;
    }
}
