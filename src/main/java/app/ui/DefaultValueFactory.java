/*
 * Supplies a starting value for the given kind. Most kinds return b_2.j wrapping a string (a
 * label, "GRAIN" or empty), an m0_2 integer holder starting at 0, -1 or 1, or a d_2 wrapper around
 * a serializer. Kinds 16 to 20 return static P1 values. The m0_2 and d_2 cases build a new object
 * on every call, so no two callers share one.
 */
package app.ui;

import app.chronicle.model.AiPolicySerializer;
import app.chronicle.model.DialogueRecordSerializer;
import app.chronicle.model.EncounterSerializer;
import app.chronicle.model.EntrySerializer;
import app.chronicle.model.EvidenceSerializer;
import app.chronicle.model.Investigation;

import K.b_2;
import androidx.compose.runtime.MutableIntState;

import O1.b0_2;
import O1.d_2;

import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.SnapshotIntStateKt;

public final class DefaultValueFactory implements Function0 {
    /**
     * Kinds 0 to 28 have explicit cases; any other value takes the default, which gives the same
     * result as kinds 25 and 26.
     */
    public final int kind;

    public DefaultValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return b_2.j("名册");
            case 1:
                return b_2.j("");
            case 2:
                return b_2.j("朝廷");
            case 3:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 4:
                return SnapshotIntStateKt.mutableIntStateOf(-1);
            case 5:
                return b_2.j("");
            case 6:
                return b_2.j("长官");
            case 7:
                return b_2.j("地形");
            case 8:
                return b_2.j("官俸");
            case 9:
                return SnapshotIntStateKt.mutableIntStateOf(0);
            case 10:
                return b_2.j("库存");
            case 11:
                return b_2.j("GRAIN");
            case 12:
                return b_2.j("采购");
            case 13:
                return SnapshotIntStateKt.mutableIntStateOf(1);
            case 14:
                return new d_2(EntrySerializer.INSTANCE);
            case 15:
                return new d_2(DialogueRecordSerializer.INSTANCE);
            case 16:
                return P1.F.b;
            case 17:
                return P1.x_2.b;
            case 18:
                return P1.u_2.b;
            case 19:
                return P1.C_2.b;
            case 20:
                return P1.g_2.b;
            case 21:
                // Kind 21 never yields a value; invoking it always throws IllegalStateException.
                throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 22: {
                // The composition-local field is read, but kind 22 always returns null.
                ProvidableCompositionLocal compositionLocal = q1.a_2.a;
                return null;
            }
            case 23:
                return new d_2(EncounterSerializer.INSTANCE);
            case 24:
                return new d_2(AiPolicySerializer.INSTANCE);
            case 25:
                // Kinds 25, 26 and the default all wrap the same b0_2.a serializer.
                return new d_2(b0_2.a);
            case 26:
                return new d_2(b0_2.a);
            case 27:
                return new d_2(Investigation.Companion.serializer());
            case 28:
                return new d_2(EvidenceSerializer.INSTANCE);
            default:
                return new d_2(b0_2.a);
        }
    }
}
