/*
 * Receives collected values and reacts according to kind, with the payload cast to the object that
 * branch needs. Kind 0 copies download progress into a LocalModelManager's model state. Kind 1
 * starts stylus handwriting. Kind 2 counts active interactions, and any other kind forwards a
 * float. Every branch returns Unit directly.
 */
package app.ui;

import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.compose.foundation.interaction.FocusInteraction;
import androidx.compose.foundation.interaction.Interaction;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.runtime.MutableFloatState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import androidx.compose.runtime.MutableIntState;

public final class StateCollector implements E1.f_2 {
    public final Object payload;

    public StateCollector(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object a(Object obj, Continuation continuation) {
        boolean handled;
        switch (kind) {
            case 0:
                DownloadState state = (DownloadState) obj;
                // A serial of 0 is skipped entirely and leaves the model state untouched.
                if (state.serial == 0L) {
                    return Unit.INSTANCE;
                }
                kotlinx.coroutines.flow.MutableStateFlow v = ((LocalModelManager) payload).state;
                ModelState current = (ModelState) v.getValue();
                String message = state.message;
                float rawProgress = state.progress;
                // The new state is derived from the current one, replacing message, working and
                // progress and rechecking whether the full and partial download files exist; the
                // remaining arguments are false, false and 72.
                v.setValue(ModelState.copyWithDefaults(current, message, state.working, rawProgress,
                    false, ((LocalModelManager) payload).modelFile.exists(),
                    ((LocalModelManager) payload).partialDownloadFile.exists(), false, 72));
                if (state.completed) {
                    // A completed download with autoLoad set and no model loaded always sets
                    // pendingReload; the flag is cleared and verifyAndLoad runs immediately only
                    // when ready is true, otherwise the flag stays set.
                    if (state.autoLoad && !((LocalModelManager) payload).isLoaded()) {
                        ((LocalModelManager) payload).pendingReload = true;
                        if (((LocalModelManager) payload).ready) {
                            ((LocalModelManager) payload).pendingReload = false;
                            ((LocalModelManager) payload).verifyAndLoad();
                        }
                    }
                }
                break;

            // Kinds 1, 2 and the default are library collectors R8 merged in (foundation's stylus
            // handwriting trigger, SegmentedButton's interaction count, the window recomposer's
            // animation scale); they run on the public API here.
            case 1:
                View view = (View) payload;
                // View.startStylusHandwriting needs API 34, so below that this branch does
                // nothing.
                if (Build.VERSION.SDK_INT >= 34) {
                    view.getContext().getSystemService(InputMethodManager.class).startStylusHandwriting(view);
                }
                break;

            case 2:
                Interaction event = (Interaction) obj;
                MutableIntState counter = (MutableIntState) payload;
                // Start interactions raise the counter, end and cancel interactions lower it.
                boolean isDown = event instanceof PressInteraction.Press ? true : event instanceof FocusInteraction.Focus;
                if (isDown) {
                    counter.setIntValue(counter.getIntValue() + 1);
                } else {
                    // Other event types leave the counter alone; a start followed by its end takes
                    // it from 0 to 1 and back to 0.
                    handled = event instanceof PressInteraction.Release ? true : (event instanceof FocusInteraction.Unfocus ? true : event instanceof PressInteraction.Cancel);
                    if (handled) {
                        counter.setIntValue(counter.getIntValue() - 1);
                    }
                }
                break;
            // The value is read as a Number, so any numeric type is accepted and converted to
            // float.
            default:
                ((MutableFloatState) payload).setFloatValue(((Number) obj).floatValue());
                break;
        }
        return Unit.INSTANCE;
    }

    public final int kind;
}
