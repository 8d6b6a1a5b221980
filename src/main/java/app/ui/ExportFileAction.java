/*
 * Passes a suggested file name built from the current slot to callback.A. Kind 0 uses the
 * all-dialogue prefix and any other kind uses the save-slot prefix, and both end in ".json". The
 * slot is read when invoked.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.activity.result.ActivityResultLauncher;

public final class ExportFileAction implements Function0 {
    public final int kind;
    public final ActivityResultLauncher callback;
    public final UiState params;

    public ExportFileAction(ActivityResultLauncher callback, UiState params, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.params = params;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                String allDialogueName = "山河纪年-全部对话-槽" + params.slot + ".json";
                callback.launch(allDialogueName);
                return Unit.INSTANCE;
            default:
                String saveName = "山河纪年-槽" + params.slot + ".json";
                callback.launch(saveName);
                return Unit.INSTANCE;
        }
    }
}
