/*
 * Holds one of three sets of captured arguments, chosen by the constructor that ran and recorded
 * in variant, and replays them when invoked with a composer and a change mask. Variants 0 and 1
 * cast the stored fields back to their constructor's types and forward them to V1.c or c.c_2.c.
 * Variant 2 works inline: it builds a node policy from the field state, emits a node, then decides
 * whether handles and a cursor are drawn. The fields never change after construction, so every
 * call replays the same values.
 */
package app.ui2

import K.*
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.Density

/**
 * Fields are typed Any? so that one class can carry three unrelated argument lists, and each cast
 * in invoke is valid only for the variant whose constructor filled that field.
 */
class ComposeSlotLambda : (Any?, Any?) -> Any? {
    val variant: Int
    val scope: Any?
    val fieldState: Any?
    val showCursor: Boolean
    val callback: Any?
    val content: Any?
    val measurePolicy: Any?
    val trailingContent: Any?
    val changedFlags: Int

    constructor(
        scope: D.m0_2,
        fieldState: z.T_2,
        showCursor: Boolean,
        callback: Function1<*, *>,
        content: K0.x_2,
        measurePolicy: K0.r_2,
        trailingContent: Density,
        changedFlags: Int
    ) {
        variant = 2
        this.scope = scope
        this.fieldState = fieldState
        this.showCursor = showCursor
        this.callback = callback
        this.content = content
        this.measurePolicy = measurePolicy
        this.trailingContent = trailingContent
        this.changedFlags = changedFlags
    }

    constructor(
        scope: Y1,
        fieldState: W.m_2,
        showCursor: Boolean,
        callback: C1_2,
        content: q.k_2,
        measurePolicy: S.q_2,
        trailingContent: S.q_2,
        changedFlags: Int
    ) {
        variant = 0
        this.scope = scope
        this.fieldState = fieldState
        this.showCursor = showCursor
        this.callback = callback
        this.content = content
        this.measurePolicy = measurePolicy
        this.trailingContent = trailingContent
        this.changedFlags = changedFlags
    }

    /**
     * The parameters come in a different order from the other constructors, and invoke forwards
     * them in this same order for variant 1.
     */
    constructor(
        scope: o.k_2,
        callback: Function0<*>,
        content: D.q0_2,
        fieldState: W.m_2,
        showCursor: Boolean,
        trailingContent: Function0<*>,
        measurePolicy: S.q_2,
        changedFlags: Int
    ) {
        variant = 1
        this.scope = scope
        this.callback = callback
        this.content = content
        this.fieldState = fieldState
        this.showCursor = showCursor
        this.trailingContent = trailingContent
        this.measurePolicy = measurePolicy
        this.changedFlags = changedFlags
    }

    /**
     * Only variant 2 reads changedMask; variants 0 and 1 rebuild their flags from the captured
     * changedFlags, and every path returns Unit.
     */
    override fun invoke(composer: Any?, changedMask: Any?): Any? {
        when (variant) {
            0 -> {
                val currentComposer = composer as Composer
                // Bit 0 is forced on before K.b_2.t, so a changedFlags of 6 is passed as 7, and 7
                // stays 7.
                val updatedFlags = K.b_2.t(changedFlags or 1)
                val firstSlot = measurePolicy as S.q_2
                val secondSlot = trailingContent as S.q_2
                V1.c(
                    scope as Y1,
                    fieldState as W.m_2,
                    showCursor,
                    callback as C1_2,
                    content as q.k_2,
                    firstSlot,
                    secondSlot,
                    currentComposer,
                    updatedFlags
                )
            }

            1 -> {
                val currentComposer = composer as Composer
                val updatedFlags = K.b_2.t(changedFlags or 1)
                val slot = measurePolicy as S.q_2
                val contentValue = content as D.q0_2
                val modifierValue = fieldState as W.m_2
                val cursorShown = showCursor
                c.c_2.c(
                    scope as o.k_2,
                    callback as Function0<*>,
                    contentValue,
                    modifierValue,
                    cursorShown,
                    trailingContent as Function0<*>,
                    slot,
                    currentComposer,
                    updatedFlags
                )
            }

            else -> {
                val currentComposer = composer as Composer
                val changed = (changedMask as Number).toInt()
                var showHandles = true
                // The second argument is false only when the low two bits of changed equal 2, as
                // with a mask of 2; 0, 1 and 3 give true. When O returns false, the whole body is
                // skipped through R().
                if (currentComposer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val contentValue = content as K0.x_2
                    val state = fieldState as z.T_2
                    val callbackValue = callback
                    val trailingValue = trailingContent as Density
                    val flags = changedFlags
                    val policyValue = measurePolicy as K0.r_2
                    // The policy captures the state, callback, content, policy, trailing value and
                    // flags, so it is rebuilt from the stored fields on every pass that is not
                    // skipped.
                    val nodePolicy = z.s_2(state, callbackValue as Function1<*, *>, contentValue, policyValue, trailingValue, flags)
                    val modifierCompanion = W.m_2.a
                    val keyHash = currentComposer.compoundKeyHash
                    val localMap = currentComposer.currentCompositionLocalMap
                    val materialized = W.a_2.c(currentComposer, modifierCompanion)
                    val factory = u0.k_2.b
                    // Emit a layout node, then set its measure policy, locals, key hash and modifier
                    currentComposer.startReusableNode()
                    if (currentComposer.inserting) {
                        currentComposer.createNode(factory)
                    } else {
                        currentComposer.useNode()
                    }
                    K.b_2.p(currentComposer, nodePolicy, u0.k_2.f)
                    K.b_2.p(currentComposer, localMap, u0.k_2.e)
                    val setKeyHash = u0.k_2.g
                    // The hash is written when O is true or when L() differs from the hash read
                    // earlier, so an unchanged hash on a later pass causes no write.
                    if (currentComposer.inserting || currentComposer.rememberedValue() != keyHash) {
                        kotlin.text.g_2.m(keyHash, currentComposer, keyHash, setKeyHash)
                    }
                    K.b_2.p(currentComposer, materialized, u0.k_2.d)
                    currentComposer.endNode()
                    val handleState = state.a()
                    val noHandle = z.J_2.None
                    val cursorShown = showCursor
                    // showHandles stays true only when the handle state is not None, c() is
                    // non-null, its s() is true and showCursor is set; a non-None state whose
                    // coordinates give s() false yields false even with the cursor shown.
                    if (handleState != noHandle && state.c() != null) {
                        val coordinates = state.c()!!
                        if (!coordinates.s() || !cursorShown) {
                            showHandles = false
                        }
                    } else {
                        showHandles = false
                    }
                    val handleScope = scope as D.m0_2
                    // g runs on every pass that is not skipped, with showHandles as its flag,
                    // while f runs only in the cursor case below.
                    z.P_2.g(handleScope, showHandles, currentComposer, 0)
                    // Both branches call W with different constants and then p(false), so the call
                    // sequence stays balanced whichever branch runs.
                    if (state.a() == z.J_2.Cursor && cursorShown) {
                        currentComposer.startReplaceGroup(-7167858)
                        z.P_2.f(handleScope, currentComposer, 0)
                        currentComposer.endReplaceGroup()
                    } else {
                        currentComposer.startReplaceGroup(-7090978)
                        currentComposer.endReplaceGroup()
                    }
                } else {
                    currentComposer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
