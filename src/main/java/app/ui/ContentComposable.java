/*
 * Renders the captured army unit's name as text in a composition by calling H.l2.b with the
 * composer and otherwise fixed arguments. The kind only chooses among three branches, and each
 * does the same thing.
 */
package app.ui;

import app.chronicle.model.ArmyUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ContentComposable implements Function2 {
    public final int kind;
    public final ArmyUnit holder;

    public ContentComposable(ArmyUnit holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer;
        switch (this.kind) {
            case 0:
                Composer composer2 = (Composer) composerArg;
                // Only the low two bits of changed matter: changed 6 gives 6 & 3 = 2, and then R()
                // is called instead of drawing if B() also returns true.
                int value = ((Number) changed).intValue();
                // Skip when nothing changed and the composer allows skipping.
                if ((value & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // The name and composer are the only varying arguments; the rest are null,
                    // zero or false, and 131070 is passed as is.
                    H.l2.b(this.holder.name, null, 0L, 0L, null,
                        null, 0L, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            case 1:
                composer = (Composer) composerArg;
                int value2 = ((Number) changed).intValue();
                // Same test as case 0: changed 3 gives 3 & 3 = 3, which is not 2, so the name is
                // always drawn.
                if ((value2 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    H.l2.b(this.holder.name, null, 0L, 0L, null,
                        null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            default:
                composer = (Composer) composerArg;
                int value3 = ((Number) changed).intValue();
                if ((value3 & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    H.l2.b(this.holder.name, null, 0L, 0L, null,
                        null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }
}
