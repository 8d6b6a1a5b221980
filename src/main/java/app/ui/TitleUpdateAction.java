/*
 * Function1 that takes a message string and writes it into the ChatState held by the view model's
 * dialogFlow, but only while the view model's version still matches the targetId captured when the
 * action was built.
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
        // Only applies while the view model is still on the version this action was created for
        if (targetId == state.version) {
            kotlinx.coroutines.flow.MutableStateFlow dialog = state.dialogFlow;
            // The last argument, 55, is passed to ChatState.copy unchanged.
            dialog.setValue(ChatState.copy((ChatState) dialog.getValue(), null, false, message, null, null, 55));
        }
        return Unit.INSTANCE;
    }
}
