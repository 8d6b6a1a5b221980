package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PickFileAction implements Function0 {
    public final int kind;
    public final c.i_2 callback;

    public PickFileAction(c.i_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        String[] types;
        switch (this.kind) {
            case 0:
                types = new String[]{"application/json", "text/*"};
                callback.A(types);
                return Unit.INSTANCE;
            default:
                types = new String[]{"*/*"};
                callback.A(types);
                return Unit.INSTANCE;
        }
    }
}
