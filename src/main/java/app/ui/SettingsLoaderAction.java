/*
 * Function0 whose return type depends on mode. Modes 0 to 3 read model.prefs and return a holder
 * for a string, boolean or number. Modes 4 to 7 act on the LocalModelManager (load, unload, cancel
 * downloads, reset search) and return Unit. Callers must cast the result to the type that matches
 * the mode they built.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.ranges.RangesKt;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;

/**
 * Supplies initial settings state from the model manager's preferences,
 * or runs a model manager action, selected by mode.
 */
public final class SettingsLoaderAction implements Function0 {
    public final int mode;
    public final LocalModelManager model;

    public SettingsLoaderAction(LocalModelManager model, int mode) {
        this.mode = mode;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // Falls back to "auto" when the key is missing, and the extra check also turns a
                // null result into "auto".
                String defaultVal = model.prefs.getString("download-source", "auto");
                return K.b_2.j(defaultVal != null ? defaultVal : "auto");
            }
            case 1: {
                boolean autoLoad = model.prefs.getBoolean("auto-load-chat", true);
                return K.b_2.j(autoLoad);
            }
            case 2: {
                LocalModelManager m = model;
                m.getClass();
                // The default thread count is the processor count capped at 4 and floored at 1: 8
                // cores give 4, and 2 cores give 2.
                int defThreads = RangesKt.coerceAtLeast(
                        Math.min(4, Runtime.getRuntime().availableProcessors()), 1);
                // The preference is stored as an int but converted to float for the K.l0_2 holder.
                float val = (float) m.prefs.getInt("threads", defThreads);
                return PrimitiveSnapshotStateKt.mutableFloatStateOf(val);
            }
            case 3: {
                float val = model.prefs.getInt("context", 1024);
                return PrimitiveSnapshotStateKt.mutableFloatStateOf(val);
            }
            case 4: {
                model.verifyAndLoad();
                return Unit.INSTANCE;
            }
            case 5: {
                LocalModelManager m = model;
                // Acts only when working is false; while it is true the branch does nothing.
                if (!((ModelState) m.state.getValue()).getWorking()) {
                    // Generation is cancelled before RemoveLocalModelAction is handed to B1.E.h
                    // with the manager's scope, so the cancel request is issued first.
                    m.cancelGeneration();
                    RemoveLocalModelAction unloadAction = new RemoveLocalModelAction(m);
                    B1.E.h(m.scope, null, unloadAction, 3);
                }
                return Unit.INSTANCE;
            }
            case 6: {
                model.getClass();
                // model.getClass above only forces a null check; the cancel itself goes through
                // the static ModelDownloader method.
                ModelDownloader.cancelDownloads();
                return Unit.INSTANCE;
            }
            default: {
                model.resetSearch();
                return Unit.INSTANCE;
            }
        }
    }
}
