/*
 * Function0 that computes a number from the captured value and passes it to counter.h. caseIndex
 * is fixed at construction and selects the rule. Cases 0 to 5 pass the value through, case 6 steps
 * down with a floor of zero, and the rest step by one in either direction. Every case returns
 * Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.ProvidableCompositionLocal;

public final class AdjustCounterAction implements Function0 {
    public final int caseIndex;
    public final int value;
    public final MutableIntState counter;

    public AdjustCounterAction(int value, MutableIntState counter, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = value;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        MutableIntState counter = this.counter;
        // The field is copied into a local and the field itself never changes, so invoking the
        // same instance twice sends the same number twice.
        int value = this.value;
        switch (caseIndex) {
            // Cases 0 to 5 all send the stored value unchanged.
            case 0: {
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 1: {
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 2: {
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 3: {
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 4: {
                ProvidableCompositionLocal localState = AppScreensKt.localState;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 5: {
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 6: {
                // Steps down but never below zero: 3 becomes 2, while 0 becomes -1 and is raised
                // back to 0.
                value--;
                counter.setIntValue(RangesKt.coerceAtLeast(value, 0));
                return Unit.INSTANCE;
            }
            case 7: {
                // Cases 7, 9 and the default add one; cases 8 and 10 subtract one with no lower
                // bound, so value 0 in case 8 sends -1.
                value++;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 8: {
                value--;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 9: {
                value++;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            case 10: {
                value--;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
            default: {
                value++;
                counter.setIntValue(value);
                return Unit.INSTANCE;
            }
        }
    }
}
