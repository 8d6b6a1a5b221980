/*
 * Calls AppScreensKt.sectionCard again with the text, enabled flag, owner, flags and end value
 * captured at construction, serving as a two-argument lambda over a composer and a change value.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ParamsInvoker implements Function2 {
    public final String text;
    public final int flags;
    public final boolean enabled;
    public final S.q_2 owner;
    public final int end;

    public ParamsInvoker(String text, boolean enabled, S.q_2 owner, int flags, int end) {
        this.text = text;
        this.enabled = enabled;
        this.owner = owner;
        this.flags = flags;
        this.end = end;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        // The incoming changed value is read and discarded; the stored flags with bit 0 forced on,
        // so 4 becomes 5, go through K.b_2.t instead.
        int value = K.b_2.t(this.flags | 1);
        AppScreensKt.sectionCard(this.text, this.enabled, this.owner, composer, value, this.end);
        return Unit.INSTANCE;
    }
}
