/*
 * A zero-argument action with three behaviours chosen by kind. Kinds 0 and 1 step backward or
 * forward from an index through a Garrison list, wrapping at the ends, and write the chosen
 * entry's id into a mutable state. Kind 2 sends an ORG_RELEASE Command with the index and an
 * Organization's id to a callback. The second constructor always sets kind 2.
 */
package app.ui;

import java.util.ArrayList;

import app.chronicle.model.Command;
import app.chronicle.model.Garrison;
import app.chronicle.model.Organization;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CycleSelectAction implements Function0 {
    public final int kind;
    public final Object source;
    public final int index;
    public final Object target;
    /**
     * Used for kinds 0 and 1; source is the Garrison list and target is the state that receives
     * the id.
     */
    public CycleSelectAction(ArrayList list, int i, MutableState mutableState, int kind) {
        this.kind = kind;
        this.source = list;
        this.index = i;
        this.target = mutableState;
    }
    public CycleSelectAction(Function1 source, Organization target, int index) {
        this.kind = 2;
        this.source = source;
        this.target = target;
        this.index = index;
    }
    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.kind) {
            case 0: {
                // previous entry, wrapping around
                ArrayList list = (ArrayList) this.source;
                int size = list.size();
                int i = this.index;
                // Adding size keeps the dividend non-negative. With size 4 and index 0, (4+0-1)%4
                // = 3, the last entry. An empty list makes % 0 throw ArithmeticException.
                String id = ((Garrison) list.get(((size + i) - 1) % list.size())).getId();
                ((MutableState) this.target).setValue(id);
                unit = Unit.INSTANCE;
                return unit;
            }
            case 1: {
                // next entry, wrapping around
                int next = this.index + 1;
                ArrayList list = (ArrayList) this.source;
                // With size 4 and index 3, 4 % 4 = 0 wraps to the first entry.
                String id = ((Garrison) list.get(next % list.size())).getId();
                ((MutableState) this.target).setValue(id);
                unit = Unit.INSTANCE;
                return unit;
            }
            default: {
                // The index travels as a string in the seventh argument and the organization id in
                // the ninth.
                Command command = PanelsANamesKt.Command("ORG_RELEASE", 0, null, null, 0, 0, String.valueOf(this.index), 0, ((Organization) this.target).getId(), 0, null, 1726);
                ((Function1) this.source).invoke(command);
                unit = Unit.INSTANCE;
                return unit;
            }
        }
    }
}
