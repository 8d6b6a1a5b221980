/*
 * Acts on the captured index record. A non-negative index is chosen directly on the view model,
 * while a negative one sends a RULER_CONTACT command whose integer argument is this action's kind.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.ForeignCrown;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ContactDispatchAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final ForeignCrown record;
    public final GameViewModel store;

    public ContactDispatchAction(ForeignCrown record, GameViewModel store, Function1 callback, int kind) {
        this.record = record;
        this.store = store;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        int record = this.record.getPerson();
        // Zero is a real index, so index 0 calls chooseOption(0); only -1 or lower takes the
        // command path, which passes kind rather than the index.
        if (record >= 0) {
            store.chooseOption(record);
        } else {
            Command command2 = PanelsANamesKt.Command("RULER_CONTACT", this.kind, null,
                null, 0, 0, null, 0, null,
                0, null, 2044);
            callback.invoke(command2);
        }
        return Unit.INSTANCE;
    }
}
