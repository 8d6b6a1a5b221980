/*
 * Calls AppScreensKt.infoCard again with the captured text, label, owner, flags and end value,
 * serving as a two-argument lambda over a composer and a change value.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class StyledInvoker implements Function2 {
    public final String text;
    public final int flags;
    public final String label;
    public final S.q_2 owner;
    public final int end;

    public StyledInvoker(String text, String label, S.q_2 owner, int flags, int end) {
        this.text = text;
        this.label = label;
        this.owner = owner;
        this.flags = flags;
        this.end = end;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        // The changed argument is discarded; the stored flags with bit 0 set, so 4 becomes 5, pass
        // through K.b_2.t instead.
        int value = K.b_2.t(this.flags | 1);
        AppScreensKt.infoCard(this.text, this.label, this.owner, composer, value, this.end);
        return Unit.INSTANCE;
    }
}
