/*
 * Function0 that returns the starting value for a UI state, chosen by mode. Text and Boolean
 * values are wrapped by K.b_2.j, and numbers get a new K.m0_2 holder. Each number holder is a new
 * object per call, so two states built from the same mode never share it. A negative mode or one
 * above 28 falls to the default text.
 */
package app.ui;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotIntStateKt;

/**
 * Supplies initial compose state values, selected by mode.
 */
public final class DefaultValueProvider2 implements Function0 {
    public final int mode;

    public DefaultValueProvider2(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: return K.b_2.j("谍报司");
            case 1: return K.b_2.j("");
            // Number holders start at 0 in modes 2, 3, 21, 22, 25 and 27; only mode 7 starts at
            // 50.
            case 2: return SnapshotIntStateKt.mutableIntStateOf(0);
            case 3: return SnapshotIntStateKt.mutableIntStateOf(0);
            // Modes 4 and 8 both start at "north", while modes 1, 5 and 28 start with an empty
            // string.
            case 4: return K.b_2.j("north");
            case 5: return K.b_2.j("");
            case 6: return K.b_2.j("兵籍");
            case 7: return SnapshotIntStateKt.mutableIntStateOf(50);
            case 8: return K.b_2.j("north");
            case 9: {
                ProvidableCompositionLocal localState = AppScreensKt.localState;
                return null;
            }
            // Mode 10 starts true and mode 20 starts false.
            case 10: return K.b_2.j(Boolean.TRUE);
            case 11: return K.b_2.j("承熙");
            case 12: return K.b_2.j("景衡");
            case 13: return K.b_2.j("启元");
            case 14: return K.b_2.j("综合发展");
            case 15: return K.b_2.j("古代王朝");
            case 16: return K.b_2.j("标准");
            case 17: return K.b_2.j("中等国家");
            case 18: return K.b_2.j("均势博弈");
            case 19: {
                ProvidableCompositionLocal localState = AppScreensKt.localState;
                return "工业初兴";
            }
            case 20: return K.b_2.j(Boolean.FALSE);
            case 21: return SnapshotIntStateKt.mutableIntStateOf(0);
            case 22: return SnapshotIntStateKt.mutableIntStateOf(0);
            case 23: return K.b_2.j("府县");
            case 24: return K.b_2.j("财政");
            case 25: return SnapshotIntStateKt.mutableIntStateOf(0);
            case 26: return K.b_2.j("存档");
            case 27: return SnapshotIntStateKt.mutableIntStateOf(0);
            case 28: return K.b_2.j("");
            default: return K.b_2.j("纪事");
        }
    }
}
