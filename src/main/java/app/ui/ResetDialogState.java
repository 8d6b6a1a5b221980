/*
 * Serves as a no-argument callback. Modes 0 and 1 behave the same, while any other mode first
 * checks target.
 */
package app.ui;

import androidx.compose.runtime.MutableState;
import app.chronicle.model.ModelSpec;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 关闭对话框并记录选中的 ModelSpec
 */
public final class ResetDialogState implements Function0 {
    /**
     * Only the distinction between 0, 1 and any other value matters to invoke.
     */
    public final int mode;
    public final ModelSpec target;
    public final MutableState visibleState;
    public final MutableState selectedState;

    public ResetDialogState(ModelSpec target, MutableState visibleState, MutableState selectedState, int mode) {
        this.mode = mode;
        this.target = target;
        this.visibleState = visibleState;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // Visibility is written before the selection, and both writes happen within the
                // same call.
                this.visibleState.setValue(Boolean.FALSE);
                this.selectedState.setValue(this.target);
                return Unit.INSTANCE;
            }
            case 1: {
                this.visibleState.setValue(Boolean.FALSE);
                this.selectedState.setValue(this.target);
                return Unit.INSTANCE;
            }
            default: {
                // With a null target nothing is written, so the dialog stays visible and the
                // previous selection is kept.
                if (this.target != null) {
                    this.visibleState.setValue(Boolean.FALSE);
                    this.selectedState.setValue(this.target);
                }

                return Unit.INSTANCE;
            }
        }
    }
}
