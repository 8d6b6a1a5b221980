/*
 * Selects an option on the view model, using the captured person's id as the index. Both kind
 * branches call chooseOption with that id, so the kind does not change the result.
 */
package app.ui;

import app.chronicle.model.Person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class IndexedAction implements Function0 {
    public final int kind;
    public final GameViewModel store;
    public final Person holder;

    public IndexedAction(GameViewModel store, Person holder, int kind) {
        this.kind = kind;
        this.store = store;
        this.holder = holder;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The id is read when the action runs, not when it is constructed.
                int index = this.holder.getId();
                this.store.chooseOption(index);
                return Unit.INSTANCE;
            default:
                int idx = this.holder.getId();
                this.store.chooseOption(idx);
                return Unit.INSTANCE;
        }
    }
}
