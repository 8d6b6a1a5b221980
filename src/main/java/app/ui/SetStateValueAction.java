/*
 * Function0 that writes its captured string into the captured state through setValue and returns
 * Unit. The string is fixed at construction.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Sets a state to the captured string.
 */
public final class SetStateValueAction implements Function0 {
    public final int mode;
    public final String value;
    public final MutableState state;

    public SetStateValueAction(String value, MutableState state, int mode) {
        this.mode = mode;
        this.value = value;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // No mode changes the outcome: each branch and the default do the same write, so mode only
        // tells instances apart.
        switch (mode) {
            case 0: {
                // Repeated invocations write the same string each time, and a null value is handed
                // to setValue as is.
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 1: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 2: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 3: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 4: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 5: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 6: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 7: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 8: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 9: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 10: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 11: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 12: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            case 13: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
            // Negative modes and modes above 13 fall here and behave like every other mode, so no
            // mode value throws.
            default: {
                this.state.setValue(this.value);
                return Unit.INSTANCE;
            }
        }
    }
}
