/*
 * Sends a release command for a stored numeric id through a callback, and the kind picks the
 * command name.
 */
package app.ui;

import app.chronicle.model.Command;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ReleaseActionCallback implements Function0 {

    public final int kind;

    public final Function1 callback;

    public final int value;

    /**
     * Arguments arrive as value then kind, the reverse of the field order.
     */
    public ReleaseActionCallback(int i4, int i5, Function1 function1) {
        this.kind = i5;
        this.callback = function1;
        this.value = i4;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.callback.invoke(PanelsANamesKt.Command("RELEASE_RULER", this.value, null, null, 0, 0, null, 0, null, 0, null, 2044));
                return Unit.INSTANCE;
            default:
                // Here the id travels as its decimal text instead of in the int slot, so 42
                // becomes "42".
                this.callback.invoke(PanelsANamesKt.Command("RELEASE_CAPTIVE", 0, null, null, 0, 0, null, 0, String.valueOf(this.value), 0, null, 1790));
                return Unit.INSTANCE;
        }
    }
}
