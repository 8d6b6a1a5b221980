/*
 * Writes a person's id into a mutable state when invoked, in one of two forms chosen by kind.
 */
package app.ui;

import app.chronicle.model.Person;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SyncValueAction implements Function0 {

    public final int kind;

    public final Person person;

    public final MutableState state;

    public SyncValueAction(Person person, MutableState state, int i4) {
        this.kind = i4;
        this.person = person;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Prefixes the id, so a person with id 7 stores "person:7"; the other kind stores
                // the bare id.
                this.state.setValue("person:" + this.person.getId());
                return Unit.INSTANCE;
            default:
                this.state.setValue(this.person.getId());
                return Unit.INSTANCE;
        }
    }
}
