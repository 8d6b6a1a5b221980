/*
 * Draws a titled value row from the captured text and int, with flags computed as K.b_2.t(changed
 * | 1); a changed of 0 gives t(1), and a changed of 4 gives t(5).
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class TextHolder implements Function2 {
    public final String text;
    public final int value;
    public final int changed;

    public TextHolder(String str, int value, int changed) {
        this.text = str;
        this.value = value;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        AppScreensKt.progressRow(this.text, this.value, composer, K.b_2.t(this.changed | 1));
        return Unit.INSTANCE;
    }
}
