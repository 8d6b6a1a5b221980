/*
 * Composes a single text line showing a person's name and role, joined by " · ", as a composable
 * lambda taking a Composer and a changed mask.
 */
package app.ui;

import androidx.compose.runtime.Composer;
import app.chronicle.model.Person;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui2.Text;

public final class TitleTextRenderer implements Function2 {

    public final int kind;

    public final Person person;

    public TitleTextRenderer(Person person, int i4) {
        this.kind = i4;
        this.person = person;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Draws unless the low two bits of the mask equal 2 and the composer allows
                // skipping: a mask of 6 gives 2 and, while skipping, keeps the earlier output
                // through skipToGroupEnd, while a mask of 0 always draws. Both kinds run this same
                // logic.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    Text.render(this.person.name + " · " + this.person.role, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                int changed2 = ((Number) obj2).intValue();
                if ((changed2 & 3) != 2 || !composer2.getSkipping()) {
                    Text.render(this.person.name + " · " + this.person.role, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer2, 0, 0, 131070);
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
