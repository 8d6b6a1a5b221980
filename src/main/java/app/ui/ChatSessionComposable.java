/*
 * Acts as a composable lambda that draws one of two screens from a shared World. Modes 0 and 1
 * call drawRecruitPanel with payload as a String, and any other mode calls WorldMapScreen with
 * payload as a Function0. The constructor used decides which kind of object payload holds.
 */
package app.ui;

import compose.BoxingHelper;
import androidx.compose.runtime.Composer;
import app.chronicle.model.World;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import screens.ChatSessionComposableKt;

public final class ChatSessionComposable implements Function2 {
    public final int mode;
    public final World session;
    public final int index;
    public final Object payload;
    public final Function1 onSelect;
    public final Function1 onDismiss;

    /**
     * This constructor always sets mode 2, so invoke goes to the map branch and payload holds
     * onOpen.
     */
    public ChatSessionComposable(
            World session,
            int index,
            Function0 onOpen,
            Function1 onSelect,
            Function1 onDismiss,
            int dummy
    ) {
        this.mode = 2;
        this.session = session;
        this.index = index;
        this.payload = onOpen;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
    }

    /**
     * Callers should pass mode 0 or 1 here, because payload then holds a String and any other mode
     * would reach the map branch, where it is cast to Function0.
     */
    public ChatSessionComposable(
            World session,
            Function1 onSelect,
            Function1 onDismiss,
            String text,
            int dummy,
            int index,
            int mode
    ) {
        this.mode = mode;
        this.session = session;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.payload = text;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        switch (this.mode) {
            case 0: {
                Composer composer = (Composer)composerObject;
                ((Number)changed).intValue();
                // The changed flags are computed from 1 rather than taken from the incoming
                // changed value.
                ChatSessionComposableKt.drawRecruitPanel(this.session, this.onSelect, this.onDismiss, (String)this.payload, composer, BoxingHelper.updateChangedFlags(1), this.index);
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer)composerObject;
                ((Number)changed).intValue();
                ChatSessionComposableKt.drawRecruitPanel(this.session, this.onSelect, this.onDismiss, (String)this.payload, composer, BoxingHelper.updateChangedFlags(1), this.index);
                return Unit.INSTANCE;
            }
        }
        // Reached by any mode other than 0 or 1, and with the first constructor always by mode 2.
        Composer composer = (Composer)composerObject;
        ((Number)changed).intValue();
        int flags = BoxingHelper.updateChangedFlags(1);
        WorldMapKt.WorldMapScreen(this.session, this.index, (Function0)this.payload, this.onSelect, this.onDismiss, composer, flags);
        return Unit.INSTANCE;
    }
}
