/*
 * Turns the current counter value and name from Compose state into a Command and passes it to
 * onAction. Mode 0 sends DECLARE_WAR with the counter as its index and the name as text. Any other
 * mode sends NAME_CHILD with both values packed into one string, then calls counter.h(-1).
 */
package app.ui;

import androidx.compose.runtime.MutableIntState;
import androidx.compose.runtime.MutableState;
import compose.Token;
import app.chronicle.model.Command;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class WarActionSender implements Function0 {
    public final int mode;
    public final Function1 onAction;
    public final MutableIntState counter;
    public final MutableState nameState;

    public WarActionSender(Function1 onAction, MutableIntState counter, MutableState nameState, int mode) {
        this.mode = mode;
        this.onAction = onAction;
        this.counter = counter;
        this.nameState = nameState;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                // Both values are read when the callback fires, not at construction, so the
                // command reflects the latest state.
                int targetIndex = this.counter.getIntValue();
                String targetName = (String)this.nameState.getValue();
                this.onAction.invoke(PanelsANamesKt.Command("DECLARE_WAR", targetIndex, null, null, 0, 0, null, 0, targetName, 0, null, 1788));
                return Unit.INSTANCE;
            }
            default: {
                Token token = SharedTokens.token;
                // 格式为 "序号|名字"
                String childName = this.counter.getIntValue() + "|" + (String)this.nameState.getValue();
                this.onAction.invoke(PanelsANamesKt.Command("NAME_CHILD", 0, null, null, 0, 0, null, 0, childName, 0, null, 1790));
                // This runs after onAction has received the command, so the command keeps the
                // value read before this call.
                this.counter.setIntValue(-1);
                return Unit.INSTANCE;
            }
        }
    }
}
