/*
 * Sends one command about the captured family member to the callback. Kind 0 sends DESIGNATE_HEIR,
 * kind 1 sends CONSORT_DECLINE and any other value sends CONSORT_ACCEPT.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.FamilyMember;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class EventDispatchAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final FamilyMember item;

    public EventDispatchAction(Function1 callback, FamilyMember item, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        Command command;
        switch (this.kind) {
            case 0:
                // The member id travels as a decimal string in the ninth argument, so id 42
                // becomes "42". The other arguments are empty, and 1790 is passed as is, unlike
                // the 2044 used where an int is carried instead.
                command = PanelsANamesKt.Command("DESIGNATE_HEIR", 0, null, null, 0, 0,
                    null, 0, String.valueOf(item.getId()), 0, null, 1790);
                callback.invoke(command);
                return Unit.INSTANCE;
            case 1:
                command = PanelsANamesKt.Command("CONSORT_DECLINE", 0, null, null, 0, 0,
                    null, 0, String.valueOf(item.getId()), 0, null, 1790);
                callback.invoke(command);
                return Unit.INSTANCE;
            default:
                command = PanelsANamesKt.Command("CONSORT_ACCEPT", 0, null, null, 0, 0,
                    null, 0, String.valueOf(item.getId()), 0, null, 1790);
                callback.invoke(command);
                return Unit.INSTANCE;
        }
    }
}
