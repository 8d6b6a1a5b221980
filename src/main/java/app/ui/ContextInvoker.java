/*
 * Chooses by variant between drawing AppScreensKt.emblem and two calls on Kotlin
 * coroutine-context types. Variant 1 expects a String and a CoroutineContext.Element. Variant 2,
 * or any other value, expects a CoroutineContext and an Element. Wrong argument types throw
 * ClassCastException.
 */
package app.ui;

import kotlin.Unit;
import coroutines.CombinedContext;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;

public final class ContextInvoker implements Function2 {
    public final int variant;

    public ContextInvoker(int variant, byte marker) {
        this.variant = variant;
    }

    public ContextInvoker(int unused) {
        this.variant = 0;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                AppScreensKt.emblem(K.b_2.t(1), composer);
                return Unit.INSTANCE;
            case 1:
                return CombinedContext.e((String) obj, (CoroutineContext.Element) obj2);
            default:
                return ((CoroutineContext) obj).plus((CoroutineContext.Element) obj2);
        }
    }
}
