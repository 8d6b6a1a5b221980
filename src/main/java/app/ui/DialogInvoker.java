/*
 * Runs one of three composable calls, chosen by the variant field set at construction. The generic
 * fields first and second hold objects of different types per variant and are cast back in invoke.
 * A variant must therefore be paired with matching constructor arguments, or invoke throws
 * ClassCastException.
 */
package app.ui;

import screens.CachedIconsA;
import app.chronicle.model.World;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class DialogInvoker implements Function2 {
    public final int variant;
    public final Object first;
    public final int value;
    public final Object second;
    public final Function1 onEvent;

    /**
     * Fixes variant 0, so value is later passed to chapterPanel as data instead of being folded
     * into the flags.
     */
    public DialogInvoker(int value, int unused, GameViewModel gameViewModel, Function1 function1, World world) {
        this.variant = 0;
        this.first = world;
        this.value = value;
        this.second = gameViewModel;
        this.onEvent = function1;
    }

    public DialogInvoker(Object obj, Object obj2, Function1 function1, int value, int variant) {
        this.variant = variant;
        this.first = obj;
        this.second = obj2;
        this.onEvent = function1;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int updateChangedFlags = K.b_2.t(1);
                AppScreensKt.chapterPanel((World) this.first, this.value, (GameViewModel) this.second, this.onEvent, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                // Here value feeds the flags instead: it is OR'd with 1 before K.b_2.t, so value 6
                // gives t(7); first must be a List and second a String.
                int updateChangedFlags2 = K.b_2.t(this.value | 1);
                Function1 function1 = this.onEvent;
                AppScreensKt.selectionRow((List) this.first, (String) this.second, function1, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                int updateChangedFlags3 = K.b_2.t(this.value | 1);
                CachedIconsA.renderDismissablePanel((World) this.first, (Function0) this.second, this.onEvent, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
