/*
 * Function1 that turns a chosen integer id into a Command aimed at the captured Organization and
 * sends it to the callback. Mode 0 builds ORG_ASSIGN and every other mode builds ASSASSINATE.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.Organization;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OrgAssignEventAction implements Function1 {
    public final int mode;
    public final Function1 callback;
    public final Organization org;

    public OrgAssignEventAction(Function1 callback, Organization org, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.org = org;
    }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        // Unboxing throws ClassCastException for a non-Integer argument and NullPointerException
        // for null.
        int id = (Integer) value;
        switch (mode) {
            case 0: {
                // The target id travels as a decimal string in the seventh argument (42 becomes
                // "42"), with the organization id in the ninth.
                String targetId = String.valueOf(id);
                Command command = PanelsANamesKt.Command("ORG_ASSIGN", 0, null, null, 0, 0, targetId, 0, this.org.getId(), 0, null, 1726);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            default:
                String targetId = String.valueOf(id);
                Command command = PanelsANamesKt.Command("ASSASSINATE", 0, null, null, 0, 0, targetId, 0, this.org.getId(), 0, null, 1726);
                callback.invoke(command);
                return Unit.INSTANCE;
        }
    }
}
