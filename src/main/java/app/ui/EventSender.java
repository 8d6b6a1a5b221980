/*
 * Sends a CASE_DECIDE Command for the captured investigation through onEvent each time it is
 * invoked. The two variants differ only in the fixed Chinese decision label passed as the third
 * argument: variant 0 uses one, and every other value uses the other. The investigation id always
 * goes in the ninth position, and a new command is built on every call.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.Investigation;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EventSender implements Function0 {
    public final int variant;
    public final Function1 onEvent;
    public final Investigation investigation;

    public EventSender(int variant, Function1 function1, Investigation investigation) {
        this.variant = variant;
        this.onEvent = function1;
        this.investigation = investigation;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.onEvent.invoke(PanelsANamesKt.Command("CASE_DECIDE", 0, "纠正王命", null, 0, 0, null, 0, this.investigation.getId(), 0, null, 1786));
                return Unit.INSTANCE;
            default:
                this.onEvent.invoke(PanelsANamesKt.Command("CASE_DECIDE", 0, "强制处置", null, 0, 0, null, 0, this.investigation.getId(), 0, null, 1786));
                return Unit.INSTANCE;
        }
    }
}
