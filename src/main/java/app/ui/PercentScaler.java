/*
 * Turns a stored whole-number percentage into a boxed Float fraction, so 75 gives 0.75 and 150
 * gives 1.5; both kinds compute the same.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class PercentScaler implements Function0 {

    public final int kind;

    public final int value;

    public PercentScaler(int i4, int i5) {
        this.kind = i5;
        this.value = i4;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Float.valueOf(this.value / 100.0f);
            default:
                return Float.valueOf(this.value / 100.0f);
        }
    }
}
