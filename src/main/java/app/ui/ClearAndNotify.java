/*
 * Clears the captured state to null and then notifies the callback. Kind 0 passes the stored
 * Integer through unchanged, and any other kind wraps it in a CITY_FOUND command.
 */
package app.ui;

import app.chronicle.model.Command;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class ClearAndNotify implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Integer value;
    public final MutableState state;

    public ClearAndNotify(Function1 callback, Integer value, MutableState state, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Command command;
        switch (this.kind) {
            case 0:
                // The state is cleared before the callback runs, so the callback already sees
                // null.
                state.setValue((Object) null);
                callback.invoke(value);
                return Unit.INSTANCE;
            default:
                state.setValue((Object) null);
                // intValue() unboxes value, so a null Integer throws here after the state has
                // already been cleared.
                command = PanelsANamesKt.Command("CITY_FOUND", value.intValue(), null,
                    null, 0, 0, null, 0, null,
                    0, null, 2044);
                callback.invoke(command);
                return Unit.INSTANCE;
        }
    }
}
