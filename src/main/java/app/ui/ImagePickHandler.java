/*
 * Receives a Uri and, when it is not null, passes a new action together with the captured scope to
 * B1.E.h. A null Uri returns Unit without doing anything. Variant 0 builds an ExportArchiveAction
 * and variant 1 an ImportTextLambda, both from the view model, the context and the Uri.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ImagePickHandler implements Function1 {
    public final int variant;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final GameViewModel viewModel;
    public final Context context;

    /**
     * The constructor's parameter order picks the variant: scope, view model, context gives 0, and
     * scope, context, view model gives 1. Swapping the two arguments therefore swaps export for
     * import.
     */
    public ImagePickHandler(kotlinx.coroutines.CoroutineScope scope, GameViewModel gameViewModel, Context context) {
        this.variant = 0;
        this.scope = scope;
        this.viewModel = gameViewModel;
        this.context = context;
    }

    public ImagePickHandler(kotlinx.coroutines.CoroutineScope scope, Context context, GameViewModel gameViewModel) {
        this.variant = 1;
        this.scope = scope;
        this.context = context;
        this.viewModel = gameViewModel;
    }

    @Override
    public final Object invoke(Object obj) {
        Uri uri = (Uri) obj;
        switch (this.variant) {
            case 0:
                if (uri != null) {
                    ExportArchiveAction action = new ExportArchiveAction(this.viewModel, this.context, uri);
                    B1.E.h(this.scope, null, action, 3);
                }
                return Unit.INSTANCE;
            default:
                if (uri != null) {
                    ImportTextLambda action2 = new ImportTextLambda(this.viewModel, this.context, uri);
                    B1.E.h(this.scope, null, action2, 3);
                }
                return Unit.INSTANCE;
        }
    }
}
