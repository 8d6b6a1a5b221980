/*
 * Calls AppScreensKt.sectionLabel again with the captured text, ignoring the change value it is
 * given and passing the flags with bit 0 set, through K.b_2.t.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ComposeInvoker implements Function2 {
    public final String text;
    public final int flags;

    public ComposeInvoker(String text, int flags) {
        this.text = text;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        int value = K.b_2.t(this.flags | 1);
        AppScreensKt.sectionLabel(this.text, composer, value);
        return Unit.INSTANCE;
    }
}
