/*
 * Passes a prepared Command to a callback when invoked; every kind does the same forwarding, so
 * the kind only tells instances apart.
 */
package app.ui;

import app.chronicle.model.Command;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeCallbackAction implements Function0 {

    public final int kind;

    public final Function1 callback;

    /**
     * Set once at construction, so repeated invocations hand the callback the same Command
     * instance.
     */
    public final Command event;

    public InvokeCallbackAction(Function1 function1, Command command, int i4) {
        this.kind = i4;
        this.callback = function1;
        this.event = command;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Returns Unit whatever the callback returns.
                this.callback.invoke(this.event);
                return Unit.INSTANCE;
            case 1:
                this.callback.invoke(this.event);
                return Unit.INSTANCE;
            case 2:
                this.callback.invoke(this.event);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.event);
                return Unit.INSTANCE;
        }
    }
}
