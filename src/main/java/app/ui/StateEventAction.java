/*
 * Sends a Command to onEvent according to kind. Kinds 0 to 2 read the current string from state
 * and send it as RULER_NAME, ERA or CHILD_NAME_PLAN. Kind 3, kind 4 and any other kind first set
 * state to null, then send CITY_RESTORE with "ruin-r0", DIPLOMACY with no value, or BORDER_TREATY
 * with "frontier-0". Because state is cleared first, it is already null when onEvent runs for
 * those commands.
 */
package app.ui;

import app.chronicle.model.Command;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class StateEventAction implements Function0 {
    public final int kind;
    public final Function1 onEvent;
    public final MutableState state;

    public StateEventAction(Function1 onEvent, MutableState state, int kind) {
        this.kind = kind;
        this.onEvent = onEvent;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        switch (this.kind) {
            case 0: {
                ProvidableCompositionLocal stateKey = StateKeys.current;
                // The cast throws ClassCastException if the state holds a non-String; null passes
                // through into the command.
                String value = (String) this.state.getValue();
                this.onEvent.invoke(PanelsANamesKt.Command("RULER_NAME", 0, null, null, 0, 0, null, 0, value, 0, null, 1790));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 1: {
                ProvidableCompositionLocal stateKey = StateKeys.current;
                String value = (String) this.state.getValue();
                this.onEvent.invoke(PanelsANamesKt.Command("ERA", 0, null, null, 0, 0, null, 0, value, 0, null, 1790));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 2: {
                ProvidableCompositionLocal stateKey = StateKeys.current;
                String value = (String) this.state.getValue();
                this.onEvent.invoke(PanelsANamesKt.Command("CHILD_NAME_PLAN", 0, null, null, 0, 0, null, 0, value, 0, null, 1790));
                unit = Unit.INSTANCE;
                return unit;
            }
            case 3:
                this.state.setValue(null);
                // The last argument here is 1788, unlike 1790 for the other string commands and
                // 2046 for DIPLOMACY; keep each value paired with its command name when editing.
                this.onEvent.invoke(PanelsANamesKt.Command("CITY_RESTORE", 0, null, null, 0, 0, null, 0, "ruin-r0", 0, null, 1788));
                unit = Unit.INSTANCE;
                return unit;
            case 4:
                this.state.setValue(null);
                this.onEvent.invoke(PanelsANamesKt.Command("DIPLOMACY", 0, null, null, 0, 0, null, 0, null, 0, null, 2046));
                unit = Unit.INSTANCE;
                return unit;
            default:
                this.state.setValue(null);
                this.onEvent.invoke(PanelsANamesKt.Command("BORDER_TREATY", 0, null, null, 0, 0, null, 0, "frontier-0", 0, null, 1790));
                unit = Unit.INSTANCE;
                return unit;
        }
    }
}
