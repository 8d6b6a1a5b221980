/*
 * Changes a shared integer state when invoked, and the kind picks the change: either a fixed value
 * (1, 2, 0 or -1) or a step of one up or down from the current value. Several kinds have the same
 * effect, and only the kind value tells them apart. Kinds 18 to 21 pass the new value through
 * CachedIconsA.setCount instead of writing it directly.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import compose.StateKey;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import screens.CachedIconsA;

public final class CounterAdjustAction implements Function0 {

    /**
     * Any value above 22, or below 0, reaches the default increment.
     */
    public final int kind;

    /**
     * The same IntState is read and written within one call, so a step always starts from the
     * value current at invocation time.
     */
    public final MutableIntState counter;

    public CounterAdjustAction(MutableIntState state, int i4) {
        this.kind = i4;
        this.counter = state;
    }

    @Override
    public final Object invoke() {
        MutableIntState state = this.counter;
        switch (this.kind) {
            case 0:
                // Kinds 0 to 3, 8 and 17 overwrite the value regardless of what it held.
                state.setIntValue(1);
                return Unit.INSTANCE;
            case 1:
                state.setIntValue(2);
                return Unit.INSTANCE;
            case 2:
                state.setIntValue(0);
                return Unit.INSTANCE;
            case 3:
                state.setIntValue(-1);
                return Unit.INSTANCE;
            case 4:
                // Decrements have no lower bound: a value of 0 becomes -1 and repeated calls keep
                // going negative; likewise an increment at Integer.MAX_VALUE wraps to
                // Integer.MIN_VALUE under int arithmetic.
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            case 5:
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            case 6:
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            case 7:
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            case 8:
                state.setIntValue(-1);
                return Unit.INSTANCE;
            case 9: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            }
            case 10: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            }
            case 11: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            }
            case 12: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            }
            case 13: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            }
            case 14: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            }
            case 15: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            }
            case 16: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
            }
            case 17: {
                StateKey stateKey = AppScreensKt.stateKey;
                state.setIntValue(-1);
                return Unit.INSTANCE;
            }
            case 18:
                // The new value is computed from getIntValue before setCount receives it, so 5 is
                // handed on as 4.
                CachedIconsA.setCount(state, state.getIntValue() - 1);
                return Unit.INSTANCE;
            case 19:
                CachedIconsA.setCount(state, state.getIntValue() + 1);
                return Unit.INSTANCE;
            case 20:
                CachedIconsA.setCount(state, state.getIntValue() - 1);
                return Unit.INSTANCE;
            case 21:
                CachedIconsA.setCount(state, state.getIntValue() + 1);
                return Unit.INSTANCE;
            case 22:
                // Kind 22 and the default repeat the plain step-by-one pattern of kinds 4 to 7.
                state.setIntValue(state.getIntValue() - 1);
                return Unit.INSTANCE;
            default:
                state.setIntValue(state.getIntValue() + 1);
                return Unit.INSTANCE;
        }
    }
}
