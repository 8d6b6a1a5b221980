/*
 * Handles a Uri by passing a new job to B1.E.h on the captured scope. Kind 0 builds an
 * ExportArchiveLambda and any other kind a UriImporter, each given the context, the Uri and the
 * path and name state holders. A null Uri does nothing and still returns Unit.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.compose.runtime.MutableState;

public final class UriResultHandler implements Function1 {
    public final int kind;
    public final Context context;
    public final kotlinx.coroutines.CoroutineScope owner;
    public final MutableState nameState;
    public final MutableState pathState;

    public UriResultHandler(kotlinx.coroutines.CoroutineScope scope, Context context, MutableState pathState, MutableState nameState, int kind) {
        this.kind = kind;
        this.owner = scope;
        this.context = context;
        this.pathState = pathState;
        this.nameState = nameState;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                Uri uri = (Uri) value;
                if (uri != null) {
                    // The two state holders are handed to the lambda, not updated here, so any
                    // change to them happens inside the launched work.
                    ExportArchiveLambda importer = new ExportArchiveLambda(this.context, uri, this.pathState, this.nameState);
                    B1.E.h(this.owner, null, importer, 3);
                }
                return Unit.INSTANCE;
            default:
                Uri uri2 = (Uri) value;
                if (uri2 != null) {
                    UriImporter exporter = new UriImporter(this.context, uri2, this.pathState, this.nameState);
                    B1.E.h(this.owner, null, exporter, 3);
                }
                return Unit.INSTANCE;
        }
    }
}
