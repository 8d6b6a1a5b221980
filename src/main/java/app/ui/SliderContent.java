/*
 * Binds the seven values the game screen needs and, on invoke, passes them unchanged and in
 * constructor order to AppScreensKt.gameScreen. It adds the composer from the first argument and
 * flags from K.b_2.t(1). The second argument of invoke is not read, and every field is final, so
 * each instance draws the panel from the same captured objects.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class SliderContent implements Function2 {
    public final UiState state;
    public final GameViewModel viewModel;
    public final Function0 onAction;
    public final int value;
    public final Function1 onSelect;
    public final float sliderValue;
    public final Function1 onValueChange;

    public SliderContent(UiState choicePanelState, GameViewModel gameViewModel, Function0 function0, int value, Function1 function1, float sliderValue, Function1 function12, int unused) {
        this.state = choicePanelState;
        this.viewModel = gameViewModel;
        this.onAction = function0;
        this.value = value;
        this.onSelect = function1;
        this.sliderValue = sliderValue;
        this.onValueChange = function12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        AppScreensKt.gameScreen(this.state, this.viewModel, this.onAction, this.value, this.onSelect, this.sliderValue, this.onValueChange, composer, K.b_2.t(1));
        return Unit.INSTANCE;
    }
}
