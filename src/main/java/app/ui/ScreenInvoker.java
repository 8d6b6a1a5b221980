/*
 * Runs one of several screen-drawing calls on invoke, chosen by the variant field. invoke casts
 * its first argument to K.q_2 and passes the same arguments to every branch: the flags from
 * K.b_2.t(1), the view model, the composer, the onEvent callback and the world, in that order. The
 * second argument of invoke is never read.
 */
package app.ui;

import game.province.ui.AbstractValueDecoder;
import screens.CachedIconsA;
import game.ui.GameScreenCodec;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ScreenInvoker implements Function2 {
    public final int variant;
    public final World world;
    public final GameViewModel viewModel;
    public final Function1 onEvent;

    /**
     * Takes variant from its second parameter, so the caller chooses which screen invoke draws.
     */
    public ScreenInvoker(int unused, int variant, GameViewModel gameViewModel, Function1 function1, World world) {
        this.variant = variant;
        this.world = world;
        this.viewModel = gameViewModel;
        this.onEvent = function1;
    }

    /**
     * Always builds variant 7, so invoke draws AppScreensKt.genealogyPanel; viewModel is assigned
     * after onEvent here, but all four fields are still set.
     */
    public ScreenInvoker(World world, Function1 function1, GameViewModel gameViewModel, int unused) {
        this.variant = 7;
        this.world = world;
        this.onEvent = function1;
        this.viewModel = gameViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.variant;
        // The cast happens before the switch, so a first argument that is not a K.q_2 fails for
        // every variant.
        Composer composer = (Composer) obj;
        // Several variants share a renderer: 0, 3 and 5 draw CachedIconsA.renderPanel, and 2 and 4
        // draw renderSummary. Any variant above 8 or below 0 falls to the default branch, so
        // variant 12 draws AbstractValueDecoder.drawAppointmentPanel.
        switch (variant) {
            case 0:
                int updateChangedFlags = K.b_2.t(1);
                CachedIconsA.renderPanel(updateChangedFlags, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 1:
                int updateChangedFlags2 = K.b_2.t(1);
                CachedIconsA.renderDetail(updateChangedFlags2, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 2:
                int updateChangedFlags3 = K.b_2.t(1);
                CachedIconsA.renderSummary(updateChangedFlags3, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 3:
                int updateChangedFlags4 = K.b_2.t(1);
                CachedIconsA.renderPanel(updateChangedFlags4, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 4:
                int updateChangedFlags5 = K.b_2.t(1);
                CachedIconsA.renderSummary(updateChangedFlags5, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 5:
                int updateChangedFlags6 = K.b_2.t(1);
                CachedIconsA.renderPanel(updateChangedFlags6, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 6:
                int updateChangedFlags7 = K.b_2.t(1);
                GameScreenCodec.renderPalaceSelection(updateChangedFlags7, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 7:
                int updateChangedFlags8 = K.b_2.t(1);
                AppScreensKt.genealogyPanel(updateChangedFlags8, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            case 8:
                int updateChangedFlags9 = K.b_2.t(1);
                AppScreensKt.familyPanel(updateChangedFlags9, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags10 = K.b_2.t(1);
                AbstractValueDecoder.drawAppointmentPanel(updateChangedFlags10, this.viewModel, composer, this.onEvent, this.world);
                return Unit.INSTANCE;
        }
    }
}
