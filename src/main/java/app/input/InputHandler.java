/*
 * Runs one of five coroutine gesture routines, chosen by the integer kind fixed at construction,
 * and passes it the pointer scope and the target cast to the type that routine expects. Every
 * branch follows the suspend convention. If the routine returns the COROUTINE_SUSPENDED marker,
 * that marker is handed back so the caller resumes later; otherwise Unit is returned. The target's
 * runtime type must match the kind, or the cast throws ClassCastException. HandwritingNode creates
 * one with kind 0 and itself as target.
 */
package app.input;

import B1.C_2;

import D.N_2;
import D.Z_2;
import D.q0_2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import n.l_2;
import n.m_2;
import n.y_2;
import n.z_2;

import o0.PointerInputScope;

import p.E;
import p.F;
import p.L_2;
import p.M0_2;
import p.M_2;
import p.a1_2;
import p.p1_2;
import p.r0_2;

import z.W_2;
import z.d0_2;

import app.ui.ScopedActionCallback;

// Pointer-input block shared by several nodes; "kind" selects which gesture loop runs for "target".
public final class InputHandler implements PointerInputEventHandler {
    /**
     * Values 0 to 3 pick the explicit branches; any other value falls to the default branch, which
     * casts target to L_2.
     */
    public final int kind;
    public final Object target;

    public InputHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(PointerInputScope scope, Continuation continuation) {
        Object obj = this.target;
        switch (this.kind) {
            case 0: {
                HandwritingNode handwritingNode = (HandwritingNode) obj;
                Object result = M0_2.b(scope, new PointerInputLoop(handwritingNode, null), continuation);
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            }
            case 1: {
                Object result = C_2.c(new W_2(scope, (d0_2) obj, null), continuation);
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            }
            case 2: {
                z_2 scopedActionSource = (z_2) obj;
                // Calling getClass() throws NullPointerException if the source is null, before any
                // of the objects below are built.
                scopedActionSource.getClass();
                y_2 scopedAction = new y_2(scopedActionSource, null);
                ScopedActionCallback scopedActionCallback = new ScopedActionCallback(29, scopedActionSource);
                M_2 gestureContext = p1_2.a;
                r0_2 gestureEvents = new r0_2(scope);
                Object result = C_2.c(new a1_2(scope, scopedAction, scopedActionCallback, gestureEvents, null), continuation);
                // A non-suspended result is first replaced by Unit, so the following check only
                // passes the suspension marker through.
                if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    result = Unit.INSTANCE;
                }
                if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                    return result;
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Object result = M0_2.b(scope, new l_2((m_2) obj, null), continuation);
                return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
            }
            default: {
                // Each call makes a fresh buffer, shared by sessionCallback, bufferCallback and
                // bufferAction, so all three see the same pointers for this run.
                p0.d_2 pointerBuffer = new p0.d_2();
                L_2 gestureSession = (L_2) obj;
                N_2 sessionCallback = new N_2(7, gestureSession, pointerBuffer);
                q0_2 bufferCallback = new q0_2(pointerBuffer, scope, gestureSession, 8);
                // Both listeners wrap the same session and differ only by the 0 or 1 flag.
                F firstListener = new F(gestureSession, 0);
                F secondListener = new F(gestureSession, 1);
                Z_2 bufferAction = new Z_2(11, pointerBuffer, gestureSession);
                Object result = C_2.c(new E((L_2) obj, scope, sessionCallback, bufferCallback, firstListener, secondListener, bufferAction, null), continuation);
                // The comparison is written the other way round from the other branches but gives
                // the same outcome.
                return result != IntrinsicsKt.getCOROUTINE_SUSPENDED() ? Unit.INSTANCE : result;
            }
        }
    }
}
