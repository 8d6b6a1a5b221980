/*
 * Replays one of two captured argument sets as a two-argument composable lambda. Variant 0 lays
 * out a node sized from height and content, and inside it a second node tagged "label" whose
 * children come from invoking the stored modifier lambda. Variant 1 forwards content, height and
 * that lambda to t1_2.b with fixed flags. Only height, content and modifier reach invoke.
 */
package app.ui2

import K.*
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

class LabeledBoxLambda : (Any?, Any?) -> Any? {
    val variant: Int
    val height: Float
    val content: Any?
    val modifier: S.q_2

    /**
     * Only height, content and modifier are kept; color and contentColor are not read again.
     */
    constructor(height: Float, content: PaddingValues, color: Long, modifier: S.q_2, contentColor: Long) {
        variant = 0
        this.height = height
        this.content = content
        this.modifier = modifier
    }

    /**
     * changedFlags is not kept, because variant 1 passes a constant instead.
     */
    constructor(content: Modifier, height: Float, modifier: S.q_2, changedFlags: Int) {
        variant = 1
        this.content = content
        this.height = height
        this.modifier = modifier
    }

    override fun invoke(composer: Any?, changedMask: Any?): Any? {
        when (variant) {
            0 -> {
                val currentComposer = composer as Composer
                // The body is skipped when the low two bits of changedMask equal 2 and B() is
                // true; a mask of 2 skips when B() allows it, while a mask of 3 always runs the
                // body.
                if (((changedMask as Number).toInt() and 3) == 2 && currentComposer.skipping) {
                    currentComposer.skipToGroupEnd()
                } else {
                    val modifierCompanion = W.m_2.a
                    // Float.NaN goes in the first size argument and height in the second, and
                    // b_2.f then adds content to that modifier.
                    val boxModifier = androidx.compose.foundation.layout.b_2.f(
                        androidx.compose.foundation.layout.c_2.a(modifierCompanion, Float.NaN, height),
                        content as PaddingValues
                    )
                    val boxPolicy = K_2.a
                    val boxKeyHash = currentComposer.compoundKeyHash
                    val boxLocalMap = currentComposer.currentCompositionLocalMap
                    val boxMaterialized = W.a_2.c(currentComposer, boxModifier)
                    val factory = u0.k_2.b
                    // Outer node
                    currentComposer.startReusableNode()
                    if (currentComposer.inserting) {
                        currentComposer.createNode(factory)
                    } else {
                        currentComposer.useNode()
                    }
                    val setMeasurePolicy = u0.k_2.f
                    K.b_2.p(currentComposer, boxPolicy, setMeasurePolicy)
                    val setLocals = u0.k_2.e
                    K.b_2.p(currentComposer, boxLocalMap, setLocals)
                    val setKeyHash = u0.k_2.g
                    if (currentComposer.inserting || currentComposer.rememberedValue() != boxKeyHash) {
                        kotlin.text.g_2.m(boxKeyHash, currentComposer, boxKeyHash, setKeyHash)
                    }
                    val setModifier = u0.k_2.d
                    K.b_2.p(currentComposer, boxMaterialized, setModifier)
                    currentComposer.startReplaceGroup(-1293169671)
                    currentComposer.endReplaceGroup()
                    val rowModifier = androidx.compose.foundation.layout.b_2.h(
                        androidx.compose.ui.layout.a_2.c(modifierCompanion, "label"),
                        Q_2.a,
                        0
                    )
                    val rowPolicy = s.i0.a(s.j_2.a, W.c_2.k, currentComposer, 54)
                    val rowKeyHash = currentComposer.compoundKeyHash
                    val rowLocalMap = currentComposer.currentCompositionLocalMap
                    val rowMaterialized = W.a_2.c(currentComposer, rowModifier)
                    // Inner node tagged "label" that hosts the content
                    currentComposer.startReusableNode()
                    if (currentComposer.inserting) {
                        currentComposer.createNode(factory)
                    } else {
                        currentComposer.useNode()
                    }
                    K.b_2.p(currentComposer, rowPolicy, setMeasurePolicy)
                    K.b_2.p(currentComposer, rowLocalMap, setLocals)
                    if (currentComposer.inserting || currentComposer.rememberedValue() != rowKeyHash) {
                        kotlin.text.g_2.m(rowKeyHash, currentComposer, rowKeyHash, setKeyHash)
                    }
                    K.b_2.p(currentComposer, rowMaterialized, setModifier)
                    val noChanges = 0
                    // The stored lambda is called with 0 as its change flags, after the inner
                    // node's setup and before its closing p(true), so its calls run while the
                    // inner node is open.
                    this.modifier.invoke(currentComposer, noChanges)
                    currentComposer.endNode()
                    currentComposer.startReplaceGroup(-1293135324)
                    currentComposer.endReplaceGroup()
                    // This call closes the outer node, and the inner node's Z() and p(true) pair
                    // sits wholly inside the outer pair.
                    currentComposer.endNode()
                }
            }

            else -> {
                val currentComposer = composer as Composer
                // A fixed constant is passed through K.b_2.t, so every invocation forwards the
                // same flags whatever changedMask holds.
                val updatedFlags = K.b_2.t(391)
                val slot = this.modifier
                t1_2.b(content as Modifier, height, slot, currentComposer, updatedFlags)
            }
        }
        return Unit
    }
}
