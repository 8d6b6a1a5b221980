/*
 * When invoked, writes the captured army unit's id into the captured state holder and returns
 * Unit. The kind value selects a branch, but every branch does the same assignment, so kind 0, 1
 * and any other value have identical effects. Only the id string is stored, never the unit itself.
 */
package app.ui;

import app.chronicle.model.ArmyUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

public final class StateAssigner implements Function0 {
    public final int kind;
    public final ArmyUnit source;
    public final MutableState target;

    public StateAssigner(ArmyUnit source, MutableState target, int kind) {
        this.kind = kind;
        this.source = source;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                MutableState _state = this.target;
                String str = this.source.getId();
                _state.setValue(str);
                return Unit.INSTANCE;
            case 1:
                MutableState _state2 = this.target;
                String str2 = this.source.getId();
                _state2.setValue(str2);
                return Unit.INSTANCE;
            default:
                MutableState _state3 = this.target;
                String str3 = this.source.getId();
                _state3.setValue(str3);
                return Unit.INSTANCE;
        }
    }
}
