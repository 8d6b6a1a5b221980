/*
 * Sends one army command for the captured unit through onEvent on each invocation. Variant 0 sends
 * ARMY_TRAIN, 1 sends ARMY_RECRUIT, and any other value sends ARMY_DEMOB, so variant 5 sends
 * ARMY_DEMOB instead of failing. Every command carries the unit id in the ninth position and is
 * newly built, so repeated invocations emit repeated commands.
 */
package app.ui;

import app.chronicle.model.ArmyUnit;
import app.chronicle.model.Command;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ArmyEventSender implements Function0 {
    public final int variant;
    public final Function1 onEvent;
    public final ArmyUnit armyUnit;

    public ArmyEventSender(Function1 function1, ArmyUnit armyUnit, int variant) {
        this.variant = variant;
        this.onEvent = function1;
        this.armyUnit = armyUnit;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.onEvent.invoke(PanelsANamesKt.Command("ARMY_TRAIN", 0, null, null, 0, 0, null, 0, this.armyUnit.getId(), 0, null, 1790));
                return Unit.INSTANCE;
            case 1:
                this.onEvent.invoke(PanelsANamesKt.Command("ARMY_RECRUIT", 0, null, null, 0, 0, null, 0, this.armyUnit.getId(), 0, null, 1790));
                return Unit.INSTANCE;
            default:
                this.onEvent.invoke(PanelsANamesKt.Command("ARMY_DEMOB", 0, null, null, 0, 0, null, 0, this.armyUnit.getId(), 0, null, 1790));
                return Unit.INSTANCE;
        }
    }
}
