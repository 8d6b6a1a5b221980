/*
 * Runs one of four UI actions that read several mutable states and then dispatch a Command through
 * a callback, start a search, or fill other states from a person's data. The two constructors fill
 * the same fields in different orders, and the casts in invoke decide what each kind needs in
 * them. Kind 0 needs a MutableState source and an IntState counter. Kind 2 needs a World source,
 * and the default needs a MapHostMessage source with an Integer counter.
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import app.chronicle.model.Command;
import app.chronicle.model.OfficeAppointments;
import app.chronicle.model.Person;
import app.chronicle.model.Town;
import app.chronicle.model.World;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import screens.CachedIconsA;

public final class DispatchAction implements Function0 {

    public final int kind;

    /**
     * Holds a Function1 callback, a LocalModelManager or a Person depending on kind.
     */
    public final Object target;

    public final MutableState nameState;

    public final MutableState titleState;

    public final Object source;

    public final Object counter;

    public DispatchAction(Object obj, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableIntState intState, int i4) {
        this.kind = i4;
        this.target = obj;
        this.nameState = mutableState;
        this.titleState = mutableState2;
        this.source = mutableState3;
        this.counter = intState;
    }

    @Override
    public final Object invoke() {
        Object obj = this.target;
        Object obj2 = this.counter;
        MutableState mutableState = this.titleState;
        Object obj3 = this.source;
        MutableState mutableState2 = this.nameState;
        switch (this.kind) {
            // Each value is read at invocation, so the command carries what the states hold at
            // that moment.
            case 0:
                ((Function1) obj).invoke(PanelsANamesKt.Command("ROYAL_CONTRACT", 0, (String) ((MutableState) obj3).getValue(), null, 0, 0, (String) mutableState.getValue(), 0, (String) mutableState2.getValue(), ((MutableIntState) obj2).getIntValue(), null, 1210));
                return Unit.INSTANCE;
            case 1:
                ((LocalModelManager) obj).search((String) mutableState2.getValue(), (String) mutableState.getValue(), ((Boolean) ((MutableState) obj3).getValue()).booleanValue(), false);
                // After searching, the IntState counter is reset to 0 through setCount.
                CachedIconsA.setCount((MutableIntState) obj2, 0);
                return Unit.INSTANCE;
            case 2:
                Person person = (Person) obj;
                ((MutableIntState) obj2).setIntValue(person.getId());
                Set set = OfficeAppointments.ACTION_TYPES;
                Town province = OfficeAppointments.INSTANCE.findRegionByOfficial((World) obj3, person.getId());
                // When no region has this person as official, the name state keeps its previous
                // value while the title is still overwritten.
                if (province != null) {
                    mutableState2.setValue(province.getId());
                }
                mutableState.setValue("任官");
                return Unit.INSTANCE;
            default:
                // The name state is cleared before the command is dispatched, so the callback
                // already sees it as null.
                mutableState2.setValue(null);
                MapHostMessage mapHostMessage = (MapHostMessage) obj3;
                ((Function1) obj).invoke(PanelsANamesKt.Command("CITY_RENAME", ((Integer) obj2).intValue(), null, null, 0, 0, null, 0, mapHostMessage.getPlaceId(), 0, (String) mutableState.getValue(), 764));
                return Unit.INSTANCE;
        }
    }

    public DispatchAction(Object obj, Object obj2, Object obj3, MutableState mutableState, MutableState mutableState2, int i4) {
        this.kind = i4;
        this.target = obj;
        this.source = obj2;
        this.counter = obj3;
        this.nameState = mutableState;
        this.titleState = mutableState2;
    }
}
