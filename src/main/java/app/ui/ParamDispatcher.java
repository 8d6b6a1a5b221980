/*
 * Acts as a composable lambda that draws a city list for a World with a fixed index, callback,
 * title and mode.
 */
package app.ui;

import compose.BoxingHelper;
import androidx.compose.runtime.Composer;
import app.chronicle.model.World;
import game.province.ui.AbstractValueDecoder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ParamDispatcher implements Function2 {

    public final World arg;

    public final int index;

    public final Function1 callback;

    public final String title;

    public final int flags;

    /**
     * Passed through as the last argument of drawCityList.
     */
    public final int mode;

    public ParamDispatcher(World world, int i4, Function1 function1, String str, int i5, int i6) {
        this.arg = world;
        this.index = i4;
        this.callback = function1;
        this.title = str;
        this.flags = i5;
        this.mode = i6;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // The lowest bit of the stored flags is set before updateChangedFlags, so flags of 4 are
        // passed on as 5 and flags of 1 stay 1.
        AbstractValueDecoder.drawCityList(this.arg, this.index, this.callback, this.title, composer, BoxingHelper.updateChangedFlags(this.flags | 1), this.mode);
        return Unit.INSTANCE;
    }
}
