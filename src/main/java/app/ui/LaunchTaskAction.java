/*
 * Launches an AddFamilyContactLambda on the GameViewModel for the captured family member when
 * invoked. Both kind branches reset the session, take a new request id and launch with the
 * member's id, so they behave the same. The reset always comes before the id is taken.
 */
package app.ui;

import app.chronicle.model.FamilyMember;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LaunchTaskAction implements Function0 {
    public final int kind;
    public final GameViewModel store;
    public final FamilyMember item;

    public LaunchTaskAction(GameViewModel store, FamilyMember item, int kind) {
        this.kind = kind;
        this.store = store;
        this.item = item;
    }

    @Override
    public final Object invoke() {
        AddFamilyContactLambda functionImpl;
        switch (this.kind) {
            case 0:
                int value = this.item.getId();
                GameViewModel gameViewModel = this.store;
                gameViewModel.resetSession();
                // incrementAndGet gives each launch a new, increasing id, for example 7 and then 8
                // for two taps, and the lambda gets it along with the view model and member id.
                long requestId = gameViewModel.requestCounter.incrementAndGet();
                functionImpl = new AddFamilyContactLambda(requestId, gameViewModel, value);
                gameViewModel.launchAction(functionImpl);
                return Unit.INSTANCE;
            default:
                FamilyMember familyMember = this.item;
                GameViewModel gameViewModel2 = this.store;
                gameViewModel2.resetSession();
                long requestId2 = gameViewModel2.requestCounter.incrementAndGet();
                functionImpl = new AddFamilyContactLambda(requestId2, gameViewModel2, familyMember.getId());
                gameViewModel2.launchAction(functionImpl);
                return Unit.INSTANCE;
        }
    }
}
