/*
 * Function2 called with a composer and a changed value that redraws the decree section from the
 * captured view model, world and content. Both mode branches do identical work.
 */
package app.ui;

import app.chronicle.model.World;
import game.ui.GameScreenCodec;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ApplyStateAction implements Function2 {
    public final int mode;
    public final GameViewModel viewModel;
    public final World param;
    public final Function2 content;

    public ApplyStateAction(GameViewModel viewModel, World param, Function2 content, int ignored, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.param = param;
        this.content = content;
    }

    @Override
    public final Object invoke(Object state, Object changed) {
        int mode = this.mode;
        Composer composer = (Composer) state;
        ((Integer) changed).getClass();
        // changed is only dereferenced above, so a null value throws NullPointerException before
        // any drawing. Apart from that check, its value is ignored.
        switch (mode) {
            case 0: {
                // A fresh value from K.b_2.t(1) replaces the incoming changed.
                int newChanged = K.b_2.t(1);
                GameScreenCodec.renderDecreeSection(viewModel, param, content, composer, newChanged);
                return Unit.INSTANCE;
            }
            default:
                int newChanged = K.b_2.t(1);
                GameScreenCodec.renderDecreeSection(viewModel, param, content, composer, newChanged);
                return Unit.INSTANCE;
        }
    }
}
