/*
 * Each call returns the boolean captured at construction, passed through K.b_2.j, so every
 * invocation starts from the same fixed value.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class BoolProvider implements Function0 {
    public final boolean value;

    public BoolProvider(boolean value) {
        this.value = value;
    }

    @Override
    public final Object invoke() {
        return K.b_2.j(this.value);
    }
}
