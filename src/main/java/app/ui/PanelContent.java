/*
 * Supplies three related composable bodies, chosen by variant, that share captured state objects.
 * Variant 1 calls H.d2.a with a FillElement and, as its content, a fresh variant 0 PanelContent
 * built from its own fields. Variant 0 then builds two cached callbacks and hands them to
 * ChatSessionRenderer.render. Variant 2 is a separate button body that caches a PanelClickAction
 * and draws it with IconContents.panelButtonIcon. Each body is skipped, with composer.R() called
 * instead, when the low two bits of the second argument equal 2 and composer.B() returns true.
 */
package app.ui;

import androidx.compose.foundation.layout.FillElement;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PanelContent implements Function2 {
    public final int variant;
    /**
     * Holds a GameViewModel for variant 2 and a World for variants 0 and 1; invoke casts it
     * accordingly.
     */
    public final Object owner;
    public final K.m0_2 intState;
    /**
     * Holds a K.n0_2 for variant 2 and a Function1 for variants 0 and 1.
     */
    public final Object extra;
    public final K.e0_2 primaryState;
    public final int value;
    public final K.e0_2 tertiaryState;
    public final K.e0_2 secondaryState;

    /**
     * Always builds variant 2; only this constructor stores a K.n0_2 in extra, which the variant 2
     * branch casts back.
     */
    public PanelContent(int value, GameViewModel gameViewModel, K.e0_2 primaryState, K.e0_2 tertiaryState, K.e0_2 secondaryState, K.m0_2 intState, K.n0_2 extraState) {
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
    public PanelContent(World world, int value, K.e0_2 primaryState, Function1 function1, K.m0_2 intState, K.m0_2 secondaryState, K.e0_2 tertiaryState, int variant) {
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
                K.q_2 composer = (K.q_2) obj;
                // Example: a second argument of 6 gives 6 & 3 = 2, so the body is skipped if
                // composer.B() is true; a value of 1 gives 1, and the body runs.
                if ((((Number) obj2).intValue() & 3) != 2 || !composer.B()) {
                    composer.W(5004770);
                    K.e0_2 mutableState = this.primaryState;
                    boolean changed = composer.g(mutableState);
                    Object remembered = composer.L();
                    K.h0_2 emptyKey = K.l_2.a;
                    if (changed || remembered == emptyKey) {
                        remembered = new StateSetterAction(mutableState, 10);
                        composer.g0(remembered);
                    }
                    Function0 function0 = (Function0) remembered;
                    composer.p(false);
                    composer.W(-1224400529);
                    K.m0_2 intState = this.intState;
                    K.m0_2 secondState = (K.m0_2) this.secondaryState;
                    K.e0_2 thirdState = this.tertiaryState;
                    // Bitwise | rather than || makes every composer.g call run on each pass, even
                    // after one returns true, so the calls stay the same in number and order.
                    boolean changed2 = composer.g(intState) | composer.g(secondState) | composer.g(thirdState) | composer.g(mutableState);
                    Object remembered2 = composer.L();
                    // The TextUpdateLambda is rebuilt only when one of the four states reports a
                    // change or composer.L() returned the K.l_2.a sentinel; otherwise the stored
                    // value is reused.
                    if (changed2 || remembered2 == emptyKey) {
                        remembered2 = new TextUpdateLambda(intState, secondState, thirdState, mutableState);
                        composer.g0(remembered2);
                    }
                    Function1 function1 = (Function1) remembered2;
                    composer.p(false);
                    ChatSessionRenderer.render((World) this.owner, this.value, function0, (Function1) this.extra, function1, composer, 0);
                } else {
                    composer.R();
                }
                return Unit.INSTANCE;
            case 1:
                K.q_2 composer2 = (K.q_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer2.B()) {
                    FillElement fillElement = androidx.compose.foundation.layout.c_2.b;
                    // The nested PanelContent is created with variant 0 and the same fields, so a
                    // change to field order in either constructor must be mirrored here.
                    H.d2.a(fillElement, null, 0L, 0L, 0.0f, 0.0f, null, S.w_2.d(579836108, new PanelContent((World) this.owner, this.value, this.primaryState, (Function1) this.extra, this.intState, (K.m0_2) this.secondaryState, this.tertiaryState, 0), composer2), composer2, 12582918, 126);
                } else {
                    composer2.R();
                }
                return Unit.INSTANCE;
            default:
                K.q_2 composer3 = (K.q_2) obj;
                if ((((Number) obj2).intValue() & 3) != 2 || !composer3.B()) {
                    composer3.W(-1224400529);
                    boolean changed3 = composer3.i((GameViewModel) this.owner) | composer3.g(this.intState) | composer3.g((K.n0_2) this.extra) | composer3.g(this.primaryState)
                            | composer3.e(this.value) | composer3.g(this.tertiaryState) | composer3.g(this.secondaryState);
                    Object remembered3 = composer3.L();
                    if (changed3 || remembered3 == K.l_2.a) {
                        PanelClickAction action = new PanelClickAction(this.value, (GameViewModel) this.owner, this.tertiaryState, this.primaryState, this.secondaryState, this.intState, (K.n0_2) this.extra);
                        composer3.g0(action);
                        remembered3 = action;
                    }
                    Function0 function02 = (Function0) remembered3;
                    composer3.p(false);
                    H.a1_2.h(function02, null, false, null, null, null, IconContents.panelButtonIcon, composer3, 805306368, 510);
                } else {
                    composer3.R();
                }
                return Unit.INSTANCE;
        }
    }
}
