/*
 * Function0 that runs a no-argument action and passes a Person's id to a callback, in an order
 * chosen by mode. The three-argument constructor fixes mode to 2, which gives the id-first order.
 */
package app.ui;

import app.chronicle.model.Person;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Passes a person's id to a callback and runs a second action; mode 0 and 1 run
 * the action first, other modes pass the id first.
 */
public final class SequencedCallbackAction implements Function0 {
    public final int mode;
    public final Function0 before;
    public final Function1 callback;
    public final Person holder;

    public SequencedCallbackAction(Function0 before, Function1 callback, Person person, int mode) {
        this.mode = mode;
        this.before = before;
        this.callback = callback;
        this.holder = person;
    }

    public SequencedCallbackAction(Function1 callback, Person holder, Function0 before) {
        // Reorders its arguments for the main constructor and supplies mode 2.
        this(before, callback, holder, 2);
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                before.invoke();
        // holder.id is read when invoke runs, not at construction, so the callback gets the
        // Person's id as it is at that moment.
        Integer id = this.holder.getId();
        callback.invoke(id);
                return Unit.INSTANCE;
            }
            case 1: {
                before.invoke();
                Integer id = this.holder.getId();
                callback.invoke(id);
                return Unit.INSTANCE;
            }
            default: {
                // Here the order is reversed: the callback runs first and the field named before
                // runs last.
                Integer id = this.holder.getId();
                callback.invoke(id);
                before.invoke();
                return Unit.INSTANCE;
            }
        }
    }
}
