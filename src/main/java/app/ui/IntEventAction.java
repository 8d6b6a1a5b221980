/*
 * Kind 0 passes the Person's id, a boxed Integer, straight to the callback. Any other kind wraps
 * it in a TALK Command, so the callback must accept the argument type that matches the kind.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.Person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class IntEventAction implements Function0 {
    public final int kind;
    public final Function1 callback;
    public final Person holder;

    public IntEventAction(Function1 callback, Person holder, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                Integer id;
                id = this.holder.getId();
                callback.invoke(id);
                return Unit.INSTANCE;
            default:
                // A null id becomes the string "null" through String.valueOf.
                Command command = PanelsANamesKt.Command("TALK", 0, null, null, 0, 0, null, 0, String.valueOf(this.holder.getId()), 0, null, 1790);
                callback.invoke(command);
                return Unit.INSTANCE;
        }
    }
}
