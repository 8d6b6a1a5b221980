/*
 * Reads one value from SharedPreferences each time it is invoked. Variant 0 wraps the int under
 * theme in a K.m0_2, and any other variant wraps the float under scale in a K.l0_2. With neither
 * key stored, the results hold 0 and 1.0f.
 */
package app.ui;

import android.content.SharedPreferences;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class PrefsReader implements Function0 {
    public final int variant;
    public final SharedPreferences preferences;

    public PrefsReader(SharedPreferences sharedPreferences, int variant) {
        this.variant = variant;
        this.preferences = sharedPreferences;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                return SnapshotIntStateKt.mutableIntStateOf(this.preferences.getInt("theme", 0));
            default:
                return PrimitiveSnapshotStateKt.mutableFloatStateOf(this.preferences.getFloat("scale", 1.0f));
        }
    }
}
