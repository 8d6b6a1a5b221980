/*
 * Runs one of two composable calls with a captured world and onEvent callback, chosen by variant.
 * The meaning of value depends on the variant. For 0 and 1 it is OR'd with 1 to make the flags
 * passed to CachedIconsA.renderCard. For the default branch it is passed to actionsPanel as its
 * first argument, and the flags come from K.b_2.t(1).
 */
package app.ui;

import screens.CachedIconsA;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ContentInvoker implements Function2 {
    public final int variant;
    public final int value;
    public final World world;
    public final Function1 onEvent;

    /**
     * Fixes variant 2, the actionsPanel branch, so value here is screen data, not flags.
     */
    public ContentInvoker(int value, World world, Function1 function1, int unused) {
        this.variant = 2;
        this.value = value;
        this.world = world;
        this.onEvent = function1;
    }

    public ContentInvoker(World world, Function1 function1, int value, int variant) {
        this.variant = variant;
        this.world = world;
        this.onEvent = function1;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        switch (variant) {
            case 0:
                int updateChangedFlags = K.b_2.t(this.value | 1);
                CachedIconsA.renderCard(this.world, this.onEvent, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = K.b_2.t(this.value | 1);
                CachedIconsA.renderCard(this.world, this.onEvent, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags3 = K.b_2.t(1);
                AppScreensKt.actionsPanel(this.value, this.world, this.onEvent, composer, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
