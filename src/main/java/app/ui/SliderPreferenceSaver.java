/*
 * Stores a slider's new value in two places: the exact float goes into the shared CallbackState,
 * and a clamped integer goes into the repository's preferences. The mode fixed at construction
 * chooses the preference key and its bounds.
 */
package app.ui;

import androidx.compose.runtime.MutableFloatState;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SliderPreferenceSaver
implements Function1 {
    public final int mode;
    public final LocalModelManager preferences;
    public final MutableFloatState state;

    public SliderPreferenceSaver(LocalModelManager preferences, MutableFloatState state, int mode) {
        this.mode = mode;
        this.preferences = preferences;
        this.state = state;
    }

    @Override
    public final Object invoke(Object newValue) {
        float value = (Float) newValue;
        // Mode 0 writes the "threads" key, and every other mode value writes "context".
        switch (this.mode) {
            case 0:
                this.state.setFloatValue(value);
                // The float is truncated toward zero and then clamped to 1..8, so 0.6 stores 1 and
                // 9.7 stores 8, while the state keeps the unclamped float.
                this.preferences.prefs.edit().putInt("threads", RangesKt.coerceIn((int)value, 1, 8)).apply();
                return Unit.INSTANCE;
            default:
                this.state.setFloatValue(value);
                // The value is clamped to 512..2048, so 3000.0 stores 2048 and 100.0 stores 512.
                this.preferences.prefs.edit().putInt("context", RangesKt.coerceIn((int)value, 512, 2048)).apply();
                return Unit.INSTANCE;
        }
    }
}
