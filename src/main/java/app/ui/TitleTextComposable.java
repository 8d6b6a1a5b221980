/*
 * Renders a Neighbor as a single Text inside a composable lambda. Mode 0 shows the name together
 * with the academy and teacher levels, and every other mode shows only the name.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.chronicle.model.Neighbor;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui2.Text;

public final class TitleTextComposable implements Function2 {
    public final int mode;
    public final Neighbor info;

    public TitleTextComposable(Neighbor info, int mode) {
        this.mode = mode;
        this.info = info;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        Composer composer = (Composer)composerObject;
        switch (this.mode) {
            case 0: {
                // Only the low two bits of changed are tested. A value such as 6 (binary 110)
                // gives 2, and with composer.B() true the text is not drawn on this call.
                if ((((Number)changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Joins the name, academyLevel and teacherLevel with fixed Chinese labels into
                    // one string before drawing it.
                    String text = StringUtils.appendIntString(kotlin.text.g_2.k(this.info.name, " · 学宫").append(this.info.academyLevel).append("级 / 师资"), this.info.teacherLevel, "级");
                    Text.b(text, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            // Case 1 and the default branch are identical, so any mode except 0 shows the plain
            // name.
            case 1: {
                if ((((Number)changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Text.b(this.info.name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                if ((((Number)changed).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Text.b(this.info.name, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
