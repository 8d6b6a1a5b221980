/*
 * Function0 that binds one LocalModelManager to one state holder. The state holds a Boolean in
 * modes 0 and 1, an Advice in mode 2 and a HubState otherwise, so each instance needs a state of
 * the matching type or the default branch's cast fails.
 */
package app.ui;

import app.chronicle.model.Advice;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * Model manager actions tied to a state, selected by mode:
 *   0, 1 = close the dialog and reset the search
 *   2 = store the recommended settings in the state
 *   otherwise = run a search with the query, sort and filter held in the state
 */
public final class ResetDialogAction implements Function0 {
    public final int mode;
    public final LocalModelManager model;
    public final MutableState state;

    public ResetDialogAction(LocalModelManager model, MutableState state, int mode) {
        this.mode = mode;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                // The state is set to false before resetSearch runs.
                state.setValue(Boolean.FALSE);
                model.resetSearch();
                return Unit.INSTANCE;
            }
            case 1: {
                state.setValue(Boolean.FALSE);
                model.resetSearch();
                return Unit.INSTANCE;
            }
            case 2: {
                LocalModelManager m = model;
                Advice sizeAdvice = m.recommendSettings();
                state.setValue(sizeAdvice);
                return Unit.INSTANCE;
            }
            default:
                MutableState hubState = state;
                // getValue is called three times, so query, sort and ggufOnly come from one
                // snapshot only if the state is not replaced between the reads.
                String query = ((HubState) hubState.getValue()).query;
                String sort = ((HubState) hubState.getValue()).sort;
                boolean ggufOnly = ((HubState) hubState.getValue()).ggufOnly;
                // The fourth argument to search is always true here.
                model.search(query, sort, ggufOnly, true);
                return Unit.INSTANCE;
        }
    }
}
