/*
 * Sends a Command to a callback for one Garrison. Kind 0 sends LOCAL_RECRUIT and any other kind
 * sends LOCAL_DEMOB, both with the garrison id and the counter's value. The counter is read
 * through g() when invoke runs, so the command carries the amount current at that moment, not at
 * construction.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.Garrison;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LocalEventAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Garrison ruler;
    public final MutableIntState counter;

    public LocalEventAction(Function1 callback, Garrison ruler, MutableIntState counter, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.ruler = ruler;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Garrison garrison = this.ruler;
                int count = this.counter.getIntValue();
                String id = garrison.getId();
                // The garrison id goes in the ninth argument and the count in the tenth; the final
                // 1278 is the same for both kinds.
                Command command = PanelsANamesKt.Command("LOCAL_RECRUIT", 0, null, null, 0, 0, null, 0, id, count, null, 1278);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            default: {
                Garrison garrison = this.ruler;
                int count = this.counter.getIntValue();
                String id = garrison.getId();
                Command command = PanelsANamesKt.Command("LOCAL_DEMOB", 0, null, null, 0, 0, null, 0, id, count, null, 1278);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
        }
    }
}
