/*
 * Acts as a composable lambda that draws one panel for a World, and the kind picks the panel. Each
 * panel gets the same World, the stored callback, the Composer and a changed mask. The panels come
 * from AbstractValueDecoder, GameScreenCodec, CachedIconsA and AppScreensKt, which share one
 * argument order. Kinds 3 and 4 both draw the detail panel, and kinds 8 and 9 both draw the status
 * card.
 */
package app.ui;

import compose.BoxingHelper;
import androidx.compose.runtime.Composer;
import app.chronicle.model.World;
import game.province.ui.AbstractValueDecoder;
import game.ui.GameScreenCodec;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import screens.CachedIconsA;

public final class ComposeDispatcher implements Function2 {

    /**
     * Values 0 to 11 choose explicit panels; anything else draws the salary section.
     */
    public final int kind;

    public final World item;

    /**
     * Given to the panel unchanged.
     */
    public final Function1 callback;

    public ComposeDispatcher(World world, Function1 function1, int i4, int i5) {
        this.kind = i5;
        this.item = world;
        this.callback = function1;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int changed;
        // The next line forces the second argument to be a non-null Integer: a null throws
        // NullPointerException and another type throws ClassCastException before anything is
        // drawn. Its value is otherwise ignored.
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        switch (this.kind) {
            case 0:
                // The mask passed on always comes from updateChangedFlags(1), never from the
                // incoming value, so every branch calls its panel with the same mask.
                changed = BoxingHelper.updateChangedFlags(1);
                AbstractValueDecoder.drawProvinceSummary(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 1:
                changed = BoxingHelper.updateChangedFlags(1);
                GameScreenCodec.renderScholarSection(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 2:
                changed = BoxingHelper.updateChangedFlags(1);
                CachedIconsA.drawOverviewPanel(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 3:
                changed = BoxingHelper.updateChangedFlags(1);
                CachedIconsA.drawDetailPanel(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 4:
                changed = BoxingHelper.updateChangedFlags(1);
                CachedIconsA.drawDetailPanel(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 5:
                changed = BoxingHelper.updateChangedFlags(1);
                GameScreenCodec.renderPalaceConstruction(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 6:
                changed = BoxingHelper.updateChangedFlags(1);
                CachedIconsA.drawRosterPanel(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 7:
                changed = BoxingHelper.updateChangedFlags(1);
                CachedIconsA.drawActionPanel(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 8:
                changed = BoxingHelper.updateChangedFlags(1);
                AppScreensKt.statusCard(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 9:
                changed = BoxingHelper.updateChangedFlags(1);
                AppScreensKt.statusCard(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 10:
                changed = BoxingHelper.updateChangedFlags(1);
                // Kind 10 is the only one that draws the case file card.
                AppScreensKt.caseFileCard(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            case 11:
                changed = BoxingHelper.updateChangedFlags(1);
                // Kinds 1, 5, 11 and the default all render GameScreenCodec sections.
                GameScreenCodec.renderResourceSection(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
            default:
                changed = BoxingHelper.updateChangedFlags(1);
                GameScreenCodec.renderSalarySection(this.item, this.callback, composer, changed);
                return Unit.INSTANCE;
        }
    }
}
