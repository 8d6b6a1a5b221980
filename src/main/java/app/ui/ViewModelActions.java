/*
 * Function0 that maps a mode number to one GameViewModel call and returns Unit. Several modes
 * share a call: 0 and 1 restart, 2 and 9 reset the session, 6 and 11 toggle auto-advance, 7 and 12
 * cycle speed, and 8 and the default clear the message. Modes 3 and 4 both begin loading, each
 * with a different action object built around the same view model.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls a GameViewModel action selected by mode.
 */
public final class ViewModelActions implements Function0 {
    public final int mode;
    public final GameViewModel viewModel;

    public ViewModelActions(GameViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                GameViewModel vm = viewModel;
                vm.restart();
                return Unit.INSTANCE;
            }
            case 1: {
                GameViewModel vm = viewModel;
                vm.restart();
                return Unit.INSTANCE;
            }
            case 2: {
                GameViewModel vm = viewModel;
                vm.resetSession();
                return Unit.INSTANCE;
            }
            case 3: {
                GameViewModel vm = viewModel;
                // getClass only forces a null check on vm before the loader object is built.
                vm.getClass();
                // EmptySlotSaver gets the view model and null, and beginLoading receives that
                // object rather than it being run here.
                vm.beginLoading(new EmptySlotSaver(vm));
                return Unit.INSTANCE;
            }
            case 4: {
                GameViewModel vm = viewModel;
                vm.getClass();
                // ClampLambda is built with a leading 0, the view model and null.
                vm.beginLoading(new ClampLambda(0, vm));
                return Unit.INSTANCE;
            }
            case 5: {
                GameViewModel vm = viewModel;
                vm.clearFlags();
                return Unit.INSTANCE;
            }
            case 6: {
                GameViewModel vm = viewModel;
                vm.toggleAutoAdvance();
                return Unit.INSTANCE;
            }
            case 7: {
                GameViewModel vm = viewModel;
                vm.cycleSpeed();
                return Unit.INSTANCE;
            }
            case 8: {
                // Passes the empty string, not null, as the new message.
                viewModel.setMessage("");
                return Unit.INSTANCE;
            }
            case 9: {
                viewModel.resetSession();
                return Unit.INSTANCE;
            }
            case 10: {
                // Mode 10 is the only mode that calls startTicker.
                viewModel.startTicker();
                return Unit.INSTANCE;
            }
            case 11: {
                viewModel.toggleAutoAdvance();
                return Unit.INSTANCE;
            }
            case 12: {
                viewModel.cycleSpeed();
                return Unit.INSTANCE;
            }
            // Any negative mode or mode above 12 lands here and clears the message.
            default: {
                viewModel.setMessage("");
                return Unit.INSTANCE;
            }
        }
    }
}
