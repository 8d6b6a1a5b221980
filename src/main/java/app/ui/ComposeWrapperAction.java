/*
 * Function2 used as a redraw callback. It ignores the incoming changed value apart from a null
 * check, sets bit 1 in its stored changedBits, and calls CachedIconsA.render with the captured
 * view model, flag and bits.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import screens.CachedIconsA;
import androidx.compose.runtime.Composer;

/**
 * Recomposes the view model's content with updated changed flags.
 */
public final class ComposeWrapperAction implements Function2 {
    public final GameViewModel viewModel;
    public final boolean flag;
    public final int changedBits;
    public final int bits;

    public ComposeWrapperAction(GameViewModel viewModel, boolean flag, int changedBits, int bits) {
        this.viewModel = viewModel;
        this.flag = flag;
        this.changedBits = changedBits;
        this.bits = bits;
    }

    @Override
    public final Object invoke(Object state, Object changed) {
        Composer composer = (Composer) state;
        ((Integer) changed).getClass();
        // OR-ing in 1 means changedBits 4 becomes 5 and 5 stays 5 before K.b_2.t converts it.
        int localChanged = K.b_2.t(changedBits | 1);
        CachedIconsA.render(viewModel, flag, composer, localChanged, bits);
        return Unit.INSTANCE;
    }
}
