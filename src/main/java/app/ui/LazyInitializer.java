/*
 * Runs one of seven unrelated deferred computations chosen by kind, and each casts the single
 * payload to the type its branch needs. A payload of the wrong type for its kind fails with a
 * ClassCastException when invoked, not when constructed.
 */
package app.ui;

import app.chronicle.model.Household;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.time.AbstractLongTimeSource;

public final class LazyInitializer implements Function0 {
    public final int kind;
    public final Object payload;

    public LazyInitializer(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // nextChildName is read at call time, so a name changed after construction is the
                // one used.
                return K.b_2.j(((Household) this.payload).nextChildName);
            case 1:
                B1.E.c((CoroutineContext) this.payload);
                return Unit.INSTANCE;
            case 2:
                M1.f_2 descriptor = (M1.f_2) this.payload;
                // The descriptor is passed together with its own k field.
                return O1.O_2.d(descriptor, descriptor.k);
            case 3:
                return a.a_2.T("kotlin.Unit", M1.i_2.j,
                    new M1.e_2[0], new DispatchFunction(1, (O1.N_2) this.payload));
            case 4:
                return androidx.lifecycle.N_2.e((androidx.activity.ComponentActivity) this.payload);
            case 5:
                return AbstractLongTimeSource.a((AbstractLongTimeSource) this.payload);
            default:
                // The same payload is cast to both androidx.lifecycle.u_2 and t1.e_2, so it must
                // implement both.
                Object owner = this.payload;
                ((androidx.lifecycle.LifecycleOwner) owner).getLifecycle().addObserver(new t1.b_2((t1.e_2) owner));
                return Unit.INSTANCE;
        }
    }
}
