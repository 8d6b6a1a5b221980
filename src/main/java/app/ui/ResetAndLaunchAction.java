/*
 * Function0 that ends the game session and stops local generation together, always calling
 * resetSession before cancelGeneration.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Resets the view model session and cancels generation; other than mode 0,
 * also launches the model unload on the model manager's scope.
 */
public final class ResetAndLaunchAction implements Function0 {
    public final int mode;
    public final GameViewModel viewModel;
    public final LocalModelManager model;

    public ResetAndLaunchAction(GameViewModel viewModel, LocalModelManager model, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                GameViewModel vm = viewModel;
                vm.resetSession();
                model.cancelGeneration();
                return Unit.INSTANCE;
            }
            default:
                GameViewModel vm = viewModel;
                vm.resetSession();
                LocalModelManager m = model;
                m.cancelGeneration();
                // The unload object is created only after cancelGeneration has returned, and is
                // then handed to B1.E.h with the manager's scope, so the unload is requested after
                // generation was asked to stop.
                UnloadModelAction action = new UnloadModelAction(m);
                B1.E.h(m.scope, null, action, 3);
                return Unit.INSTANCE;
        }
    }
}
