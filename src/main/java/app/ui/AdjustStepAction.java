/*
 * Moves the stored offset by a fixed step of five and gives the result to the view model: kind 0
 * subtracts and any other kind adds. For an offset of 20, kind 0 builds a ClampLambda with 15 and
 * the other kind one with 25, which beginLoading then receives. The offset is read when invoked.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdjustStepAction implements Function0 {
    public final int kind;
    public final GameViewModel store;
    public final UiState params;

    public AdjustStepAction(GameViewModel store, UiState params, int kind) {
        this.kind = kind;
        this.store = store;
        this.params = params;
    }

    @Override
    public final Object invoke() {
        ClampLambda functionImpl;
        switch (this.kind) {
            case 0:
                functionImpl = new ClampLambda(params.offset - 5, store);
                GameViewModel gameViewModel = this.store;
                gameViewModel.getClass();
                gameViewModel.beginLoading(functionImpl);
                return Unit.INSTANCE;
            default:
                functionImpl = new ClampLambda(params.offset + 5, store);
                GameViewModel gameViewModel2 = this.store;
                gameViewModel2.getClass();
                gameViewModel2.beginLoading(functionImpl);
                return Unit.INSTANCE;
        }
    }
}
