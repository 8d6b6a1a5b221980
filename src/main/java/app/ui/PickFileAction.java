package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.ActivityResultLauncher;

public final class PickFileAction implements Function0 {
    public final int kind;
    public final ActivityResultLauncher callback;

    public PickFileAction(ActivityResultLauncher callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        String[] types;
        switch (this.kind) {
            case 0:
                types = new String[]{"application/json", "text/*"};
                callback.launch(types);
                return Unit.INSTANCE;
            default:
                types = new String[]{"*/*"};
                callback.launch(types);
                return Unit.INSTANCE;
        }
    }
}
