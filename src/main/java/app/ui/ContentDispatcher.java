/*
 * Acts as a composable lambda that draws either a garrison panel or a content panel from a World,
 * two payload objects and two callbacks, and the kind picks the panel.
 */
package app.ui;

import compose.BoxingHelper;
import androidx.compose.runtime.Composer;
import app.chronicle.model.World;
import game.province.ui.AbstractValueDecoder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentDispatcher implements Function2 {

    public final int kind;

    public final World arg;

    /**
     * For kinds 0 and 1 this holds the panel's String title and content holds a Function0; for the
     * default it holds the UiState and content holds the GameViewModel.
     */
    public final Object title;

    public final Object content;

    public final Function1 onDone;

    public final Function1 onCancel;

    public ContentDispatcher(World world, Object obj, Object obj2, Function1 function1, Function1 function12, int i4, int i5) {
        this.kind = i5;
        this.arg = world;
        this.title = obj;
        this.content = obj2;
        this.onDone = function1;
        this.onCancel = function12;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int changed;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // As in the other branches, the incoming changed value is only type-checked, and
                // the mask comes from updateChangedFlags(1).
                changed = BoxingHelper.updateChangedFlags(1);
                AbstractValueDecoder.drawGarrisonPanel(changed, composer, (String) this.title, (Function0) this.content, this.onDone, this.onCancel, this.arg);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).getClass();
                changed = BoxingHelper.updateChangedFlags(1);
                AbstractValueDecoder.drawGarrisonPanel(changed, composer2, (String) this.title, (Function0) this.content, this.onDone, this.onCancel, this.arg);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).getClass();
                changed = BoxingHelper.updateChangedFlags(1);
                // This call takes the World first and the Composer before the mask, the reverse of
                // drawGarrisonPanel, which takes the mask first and the World last.
                AppScreensKt.contentPanel(this.arg, (UiState) this.title, (GameViewModel) this.content, this.onDone, this.onCancel, composer3, changed);
                return Unit.INSTANCE;
        }
    }
}
