/*
 * Calls a two-argument callback with a Person's id and a DialogueRecord's text. Both are read when
 * invoke runs, not at construction, so later changes to those fields are picked up.
 */
package app.ui;

import app.chronicle.model.DialogueRecord;
import app.chronicle.model.Person;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CallbackAction implements Function0 {
    public final Function2 callback;
    public final Person numberHolder;
    public final DialogueRecord textHolder;

    public CallbackAction(Function2 callback, Person numberHolder, DialogueRecord textHolder) {
        this.callback = callback;
        this.numberHolder = numberHolder;
        this.textHolder = textHolder;
    }

    @Override
    public final Object invoke() {
        // The id is a boxed Integer and goes to the callback as is, including null.
        Integer id = this.numberHolder.getId();
        String text = this.textHolder.getText();
        this.callback.invoke(id, text);
        return Unit.INSTANCE;
    }
}
