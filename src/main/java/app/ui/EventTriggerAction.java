/*
 * Function0 that maps a mode number to a fixed command name, builds a Command with that name and
 * every other argument zero or null, and passes it to the callback. Each invocation constructs a
 * new Command, so the callback never gets an instance that an earlier call already sent. No ids
 * are attached, so whatever handles these commands gets only the name.
 */
package app.ui;

import app.chronicle.model.Command;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Sends a Command without parameters, chosen by mode, to the callback.
 */
public final class EventTriggerAction implements Function0 {
    public final int mode;
    public final Function1 callback;

    /**
     * Unlike the other action classes here, this constructor takes mode first and the callback
     * second.
     */
    public EventTriggerAction(int mode, Function1 callback) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // Mode to name: 0 ACADEMY_UPGRADE, 1 CONSORT_AUDIENCE, 2 WAR_BATTLE, 3 WAR_PEACE, 4
        // WAR_WITHDRAW, 5 TAX_DOWN, 6 TAX_UP, 7 REPAY, 8 FARM, 9 RESEARCH, 10 ROAD, 11 EXAM, 12
        // RECRUIT, anything else PAY_ARREARS. Renumbering cases changes which caller sends which
        // command.
        switch (mode) {
            case 0: {
                // Every command here ends with 2046, whereas the builders that fill in region,
                // target or organization ids end with 1788 or 1726. Keep 2046 when adding a new
                // id-less command to this switch.
                Command command = PanelsANamesKt.Command("ACADEMY_UPGRADE", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 1: {
                Command command = PanelsANamesKt.Command("CONSORT_AUDIENCE", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 2: {
                Command command = PanelsANamesKt.Command("WAR_BATTLE", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 3: {
                Command command = PanelsANamesKt.Command("WAR_PEACE", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 4: {
                Command command = PanelsANamesKt.Command("WAR_WITHDRAW", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 5: {
                Command command = PanelsANamesKt.Command("TAX_DOWN", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            // TAX_DOWN and TAX_UP are adjacent modes 5 and 6. Swapping them silently reverses the
            // direction a caller's tax change takes.
            case 6: {
                Command command = PanelsANamesKt.Command("TAX_UP", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 7: {
                Command command = PanelsANamesKt.Command("REPAY", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 8: {
                Command command = PanelsANamesKt.Command("FARM", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 9: {
                Command command = PanelsANamesKt.Command("RESEARCH", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 10: {
                Command command = PanelsANamesKt.Command("ROAD", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 11: {
                Command command = PanelsANamesKt.Command("EXAM", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 12: {
                Command command = PanelsANamesKt.Command("RECRUIT", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            // Every negative mode and every mode above 12 lands here, so an out-of-range mode
            // sends PAY_ARREARS rather than throwing.
            default: {
                Command command = PanelsANamesKt.Command("PAY_ARREARS", 0, null, null, 0, 0, null, 0, null, 0, null, 2046);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
        }
    }
}
