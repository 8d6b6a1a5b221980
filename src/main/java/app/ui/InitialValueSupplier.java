/*
 * Supplies the starting value for a piece of UI state, chosen by an integer kind fixed at
 * construction. Each call builds a fresh holder: a mutable boolean, a mutable string preset to a
 * fixed label or to empty text, or an IntState with a fixed number. A new object is returned every
 * time, so two invocations never share one state.
 */
package app.ui;

import compose.BoxingHelper;
import androidx.compose.runtime.SnapshotIntStateKt;
import kotlin.jvm.functions.Function0;

public final class InitialValueSupplier implements Function0 {

    /**
     * Selects the branch in invoke; any value outside 0 to 28, including negatives, falls to the
     * default label.
     */
    public final int kind;

    public InitialValueSupplier(int i4) {
        this.kind = i4;
    }

    @Override
    public final Object invoke() {
        // Kinds 1, 2, 10, 14, 16 and 23 yield IntState holders starting at 1, -1, 100, 0, -1 and
        // 0; all others yield values from BoxingHelper.mutableStateOf.
        switch (this.kind) {
            case 0:
                return BoxingHelper.mutableStateOf(Boolean.FALSE);
            case 1:
                return SnapshotIntStateKt.mutableIntStateOf(1);
            case 2:
                return SnapshotIntStateKt.mutableIntStateOf(-1);
            case 3:
                // Kinds 3, 13, 18, 21, 22 and 27 start from the empty string rather than from a
                // label.
                return BoxingHelper.mutableStateOf("");
            case 4:
                return BoxingHelper.mutableStateOf("倾听");
            case 5:
                return BoxingHelper.mutableStateOf("学院");
            case 6:
                return BoxingHelper.mutableStateOf("安保");
            case 7:
                return BoxingHelper.mutableStateOf("foreign:0");
            case 8:
                return BoxingHelper.mutableStateOf("缉拿");
            case 9:
                return BoxingHelper.mutableStateOf("hired");
            case 10:
                return SnapshotIntStateKt.mutableIntStateOf(100);
            case 11:
                return BoxingHelper.mutableStateOf("奏报");
            case 12:
                return BoxingHelper.mutableStateOf("待核");
            case 13:
                return BoxingHelper.mutableStateOf("");
            case 14:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 15:
                return BoxingHelper.mutableStateOf("证据板");
            case 16:
                return SnapshotIntStateKt.mutableIntStateOf(-1);
            case 17:
                return BoxingHelper.mutableStateOf("自愿");
            case 18:
                return BoxingHelper.mutableStateOf("");
            case 19:
                return BoxingHelper.mutableStateOf("概况");
            case 20:
                return BoxingHelper.mutableStateOf("民生");
            case 21:
                return BoxingHelper.mutableStateOf("");
            case 22:
                return BoxingHelper.mutableStateOf("");
            case 23:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 24:
                return BoxingHelper.mutableStateOf("编制");
            case 25:
                return BoxingHelper.mutableStateOf("PALACE");
            case 26:
                return BoxingHelper.mutableStateOf("north");
            case 27:
                return BoxingHelper.mutableStateOf("");
            case 28:
                return BoxingHelper.mutableStateOf("总览");
            default:
                return BoxingHelper.mutableStateOf("谍报");
        }
    }
}
