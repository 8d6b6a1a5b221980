/*
 * Writes the stored string into the state and resets the counter to 0 through h(0), state first,
 * then counter.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SetStateAction implements Function0 {
    public final int kind;
    public final String value;
    public final MutableState state;
    public final MutableIntState counter;

    public SetStateAction(String value, MutableState state, MutableIntState counter, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = state;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        // Both branches are identical, so kind has no effect on the outcome.
        switch (this.kind) {
            case 0:
                this.state.setValue(value);
                this.counter.setIntValue(0);
                unit = Unit.INSTANCE;
                return unit;
            default:
                this.state.setValue(value);
                this.counter.setIntValue(0);
                unit = Unit.INSTANCE;
                return unit;
        }
    }
}
