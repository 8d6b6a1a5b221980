/*
 * Writes a fixed value into one mutable state when invoked, or flips a boolean, and the kind makes
 * the choice. The same class serves boolean flags, text states and nullable selections, so the
 * kind must match the type the state holds. Many kinds write the same value, and only their number
 * distinguishes them.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import compose.StateKey;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StateResetAction implements Function0 {

    /**
     * Values 0 to 28 pick explicit branches; any other value, including negatives, clears the
     * state to null.
     */
    public final int kind;

    /**
     * Owned by the caller; this action only reads and replaces its value.
     */
    public final MutableState state;

    public StateResetAction(MutableState mutableState, int i4) {
        this.kind = i4;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        MutableState mutableState = this.state;
        switch (this.kind) {
            case 0:
                // Toggles by reading the current value, so false becomes true and true becomes
                // false; a null value fails when it is unboxed.
                mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                return Unit.INSTANCE;
            case 1:
                // Kinds 1, 5, 6, 11, 14, 15, 17 and 20 set the flag to true; kinds 2 to 4, 7, 12,
                // 13, 18, 19, 21, 23, 27 and 28 set it to false, whatever it held.
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 2:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 5:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 6:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 7:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 8:
                // Kinds 8 to 10 reset a text state to the empty string, not to null, so readers
                // still get a String.
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 9:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 10:
                mutableState.setValue("");
                return Unit.INSTANCE;
            case 11:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 12:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 13:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 14:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 15:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 16:
                // Kind 16 puts a fixed label into a text state instead of clearing it.
                mutableState.setValue("筹建");
                return Unit.INSTANCE;
            case 17:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 18:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 19:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 20:
                mutableState.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 21:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 22:
                // Kinds 22, 24, 25, 26 and the default store null, so these states must accept it.
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 23:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 24:
                mutableState.setValue(null);
                return Unit.INSTANCE;
            case 25: {
                StateKey stateKey = AppScreensKt.stateKey;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            }
            case 26: {
                StateKey stateKey = AppScreensKt.stateKey;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            }
            case 27:
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 28: {
                StateKey stateKey = AppScreensKt.stateKey;
                mutableState.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            }
            default: {
                StateKey stateKey = AppScreensKt.stateKey;
                mutableState.setValue(null);
                return Unit.INSTANCE;
            }
        }
    }
}
