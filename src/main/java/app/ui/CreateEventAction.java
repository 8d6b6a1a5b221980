/*
 * Function0 that reports a province choice to a callback. Depending on mode, it sends either a new
 * Command or the bare String id, so the callback must accept both types.
 */
package app.ui;

import app.chronicle.model.Command;
import app.chronicle.model.Town;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Sends a province-related value to the callback.
 * The mode int selects what is sent:
 *   0 = "URBAN_AUDIT" command
 *   1 = "URBAN_RELIEF" command
 *   otherwise = the province id itself
 */
public final class CreateEventAction implements Function0 {
    public final int mode;
    public final Function1 callback;
    public final Town info;

    public CreateEventAction(Function1 callback, Town info, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // The region goes in the second argument and the province id in the ninth. The
                // other arguments are zero or null, and the final 1788 is the same in both Command
                // cases.
                Command command = PanelsANamesKt.Command("URBAN_AUDIT", info.getRegion(), null, null, 0, 0, null, 0, info.getId(), 0, null, 1788);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            case 1: {
                Command command = PanelsANamesKt.Command("URBAN_RELIEF", info.getRegion(), null, null, 0, 0, null, 0, info.getId(), 0, null, 1788);
                callback.invoke(command);
                return Unit.INSTANCE;
            }
            default: {
                // Sends the String id itself, not a Command.
                String id = info.getId();
                callback.invoke(id);
                return Unit.INSTANCE;
            }
        }
    }
}
