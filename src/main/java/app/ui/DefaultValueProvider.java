/*
 * Produces an initial value chosen by the kind given to the constructor. Numeric kinds construct a
 * new K.m0_2 on every call, text and boolean kinds pass a constant through K.b_2.j, and kind 22
 * returns Unit. The kind is fixed per instance, so one instance always yields the same kind of
 * default.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class DefaultValueProvider implements Function0 {
    public final int kind;

    public DefaultValueProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 1:
                return K.b_2.j("家族");
            case 2:
                return K.b_2.j("君主");
            case 3:
                return K.b_2.j(Boolean.FALSE);
            case 4:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 5:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 6:
                // Kind 6 is the only numeric default below zero, at -1; kinds 10 and 12 start at 2
                // and 30, and the other numeric kinds start at 0.
                return SnapshotIntStateKt.mutableIntStateOf(-1);
            case 7:
                return K.b_2.j("");
            case 8:
                return K.b_2.j("微服私访");
            case 9:
                return K.b_2.j("商人");
            case 10:
                return SnapshotIntStateKt.mutableIntStateOf(2);
            case 11:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 12:
                return SnapshotIntStateKt.mutableIntStateOf(30);
            case 13:
                return K.b_2.j("财政审计");
            case 14:
                return K.b_2.j("行程");
            case 15:
                return K.b_2.j(Boolean.TRUE);
            case 16:
                // This value is kept as the string "1847", not an int, so it goes through K.b_2.j
                // like the other text defaults.
                return K.b_2.j("1847");
            case 17:
                return K.b_2.j(Boolean.FALSE);
            case 18:
                return K.b_2.j("收支");
            case 19:
                return K.b_2.j("生产");
            case 20:
                return K.b_2.j("宫廷");
            case 21:
                return K.b_2.j("集市");
            case 22:
                // Kind 22 yields Unit, not a wrapped value.
                return Unit.INSTANCE;
            case 23:
                return K.b_2.j(Boolean.FALSE);
            case 24:
                return K.b_2.j(Boolean.TRUE);
            case 25:
                return K.b_2.j(Boolean.TRUE);
            case 26:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 27:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 28:
                return K.b_2.j("");
            // Every kind outside 0 to 28, negative values included, falls through to the
            // "downloads" string.
            default:
                return K.b_2.j("downloads");
        }
    }
}
