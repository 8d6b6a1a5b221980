/*
 * Forwards pointer events and cancellation to a delegate pointer-input node, tracks whether it has
 * focus, and reports its padding in pixels. The delegate runs InputHandler kind 0 with this node
 * as target. It is built and attached through K0 in the constructor, so U and v0 only need to
 * forward to the stored instance.
 */
package app.input;

import b0.e_2;
import b0.r_2;
import b0.u_2;

import kotlin.jvm.functions.Function0;

import o0.F;
import o0.K_2;
import o0.m_2;
import o0.n_2;

import u0.B0_2;
import u0.F0_2;
import u0.o_2;
import u0.p_2;

public final class HandwritingNode extends p_2 implements B0_2, e_2, r_2 {
    public boolean focused;
    public Function0 callback;
    public final K_2 delegate;

    public HandwritingNode(Function0 callback) {
        this.callback = callback;
        InputHandler inputHandler = new InputHandler(0, this);
        m_2 initialEvent = F.a;
        K_2 pointerNode = new K_2(null, null, inputHandler);
        // Attaches the pointer node as a delegate; U and v0 then forward to this same instance.
        K0(pointerNode);
        this.delegate = pointerNode;
    }

    @Override
    public final void I(u_2 focusState) {
        this.focused = focusState.a();
    }

    @Override
    public final void U() {
        this.delegate.U();
    }

    @Override
    public final void v0(m_2 event, n_2 pass, long bounds) {
        this.delegate.v0(event, pass, bounds);
    }

    // Padding converted to pixels with the node's density.
    @Override
    public final long z() {
        u0.r_2 padding = androidx.compose.foundation.text.handwriting.a_2.a;
        R0.c_2 density = o_2.g(this).B;
        // Throws NullPointerException if the padding is null.
        padding.getClass();
        int nodeFlag = F0_2.b;
        // Each of the four padding values, in order a, b, c, d, goes through density.j, and the
        // results are packed into one long.
        return u0.e_2.d(density.j(padding.a), density.j(padding.b), density.j(padding.c), density.j(padding.d));
    }
}
