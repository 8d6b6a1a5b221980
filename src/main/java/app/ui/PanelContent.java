/*
 * Supplies three related composable bodies, chosen by variant, that share captured state objects.
 * Variant 1 calls H.d2.a with a FillElement and, as its content, a fresh variant 0 PanelContent
 * built from its own fields. Variant 0 then builds two cached callbacks and hands them to
 * ChatSessionRenderer.render. Variant 2 is a separate button body that caches a PanelClickAction
 * and draws it with IconContents.panelButtonIcon. Each body is skipped, with composer.R() called
 * instead, when the low two bits of the second argument equal 2 and composer.B() returns true.
 */
package app.ui;

import androidx.compose.ui.Modifier;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableLongState;
import androidx.compose.runtime.MutableState;

public final class PanelContent implements Function2 {
    public final int variant;
    /**
     * Holds a GameViewModel for variant 2 and a World for variants 0 and 1; invoke casts it
     * accordingly.
     */
    public final Object owner;
    public final MutableIntState intState;
    /**
     * Holds a K.n0_2 for variant 2 and a Function1 for variants 0 and 1.
     */
    public final Object extra;
    public final MutableState primaryState;
    public final int value;
    public final MutableState tertiaryState;
    public final MutableState secondaryState;

    /**
     * Always builds variant 2; only this constructor stores a K.n0_2 in extra, which the variant 2
     * branch casts back.
     */
    public PanelContent(int value, GameViewModel gameViewModel, MutableState primaryState, MutableState tertiaryState, MutableState secondaryState, MutableIntState intState, MutableLongState extraState) {
        this.variant = 2;
        this.owner = gameViewModel;
        this.intState = intState;
        this.extra = extraState;
        this.primaryState = primaryState;
        this.value = value;
        this.tertiaryState = tertiaryState;
        this.secondaryState = secondaryState;
    }

    /**
     * Used for variants 0 and 1; secondaryState must be a K.m0_2 here, because the variant 0
     * branch casts it back to that type.
     */
    public PanelContent(World world, int value, MutableState primaryState, Function1 function1, MutableIntState intState, MutableIntState secondaryState, MutableState tertiaryState, int variant) {
        this.variant = variant;
        this.owner = world;
        this.value = value;
        this.primaryState = primaryState;
        this.extra = function1;
        this.intState = intState;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // Example: a second argument of 6 gives 6 & 3 = 2, so the body is skipped if
                // composer.B() is true; a value of 1 gives 1, and the body runs.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.getSkipping()) {
                    composer.startReplaceGroup(5004770);
                    MutableState mutableState = this.primaryState;
                    boolean changed = composer.changed(mutableState);
                    Object remembered = composer.rememberedValue();
                    Object emptyKey = K.l_2.a;
                    if (changed || remembered == emptyKey) {
                        remembered = new StateSetterAction(mutableState, 10);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 function0 = (Function0) remembered;
                    composer.endReplaceGroup();
                    composer.startReplaceGroup(-1224400529);
                    MutableIntState intState = this.intState;
                    MutableIntState secondState = (MutableIntState) this.secondaryState;
                    MutableState thirdState = this.tertiaryState;
                    // Bitwise | rather than || makes every composer.changed call run on each pass, even
                    // after one returns true, so the calls stay the same in number and order.
                    boolean changed2 = composer.changed(intState) | composer.changed(secondState) | composer.changed(thirdState) | composer.changed(mutableState);
                    Object remembered2 = composer.rememberedValue();
                    // The TextUpdateLambda is rebuilt only when one of the four states reports a
                    // change or composer.L() returned the K.l_2.a sentinel; otherwise the stored
                    // value is reused.
                    if (changed2 || remembered2 == emptyKey) {
                        remembered2 = new MapRegionOpener(intState, secondState, thirdState, mutableState);
                        composer.updateRememberedValue(remembered2);
                    }
                    Function1 function1 = (Function1) remembered2;
                    composer.endReplaceGroup();
                    ChatSessionRenderer.render((World) this.owner, this.value, function0, (Function1) this.extra, function1, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.getSkipping()) {
                    Modifier fillElement = androidx.compose.foundation.layout.c_2.b;
                    // The nested PanelContent is created with variant 0 and the same fields, so a
                    // change to field order in either constructor must be mirrored here.
                    H.d2.a(fillElement, null, 0L, 0L, 0.0f, 0.0f, null, S.w_2.d(579836108, new PanelContent((World) this.owner, this.value, this.primaryState, (Function1) this.extra, this.intState, (MutableIntState) this.secondaryState, this.tertiaryState, 0), composer2), composer2, 12582918, 126);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.getSkipping()) {
                    composer3.startReplaceGroup(-1224400529);
                    boolean changed3 = composer3.changedInstance((GameViewModel) this.owner) | composer3.changed(this.intState) | composer3.changed((MutableLongState) this.extra) | composer3.changed(this.primaryState)
                            | composer3.changed(this.value) | composer3.changed(this.tertiaryState) | composer3.changed(this.secondaryState);
                    Object remembered3 = composer3.rememberedValue();
                    if (changed3 || remembered3 == K.l_2.a) {
                        PanelClickAction action = new PanelClickAction(this.value, (GameViewModel) this.owner, this.tertiaryState, this.primaryState, this.secondaryState, this.intState, (MutableLongState) this.extra);
                        composer3.updateRememberedValue(action);
                        remembered3 = action;
                    }
                    Function0 function02 = (Function0) remembered3;
                    composer3.endReplaceGroup();
                    H.a1_2.h(function02, null, false, null, null, null, IconContents.panelButtonIcon, composer3, 805306368, 510);
                } else {
                    composer3.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
