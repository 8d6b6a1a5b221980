/*
 * Draws the military section by calling GameScreenCodec.renderMilitarySection with the captured
 * world, onEvent and onSelect, in that order. The call also takes the composer from invoke's first
 * argument and flags from K.b_2.t(1).
 */
package app.ui;

import game.ui.GameScreenCodec;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class NavInvoker implements Function2 {
    public final int variant;
    public final World world;
    public final Function1 onEvent;
    public final Function1 onSelect;

    public NavInvoker(World world, Function1 function1, Function1 function12, int unused, int variant) {
        this.variant = variant;
        this.world = world;
        this.onEvent = function1;
        this.onSelect = function12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        Composer composer = (Composer) obj;
        // All three branches make the identical call, so the value of variant, whether 0, 1 or
        // anything else, does not change what is drawn or with which arguments.
        switch (variant) {
            case 0:
                int updateChangedFlags = K.b_2.t(1);
                GameScreenCodec.renderMilitarySection(this.world, this.onEvent, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = K.b_2.t(1);
                GameScreenCodec.renderMilitarySection(this.world, this.onEvent, this.onSelect, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags3 = K.b_2.t(1);
                GameScreenCodec.renderMilitarySection(this.world, this.onEvent, this.onSelect, composer, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
