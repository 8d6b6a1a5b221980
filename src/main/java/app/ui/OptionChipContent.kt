/*
 * Draws one of three panels depending on kind: a chip for each name in OrgActionRules.roleNames, a
 * chip for each name in a fixed four-item list, or a padded column with the model status and one
 * button. Both chip branches compare selectedState.value with each name to mark the selected chip,
 * and hand both states to a ChipClickAction built for that name. The column branch reads
 * valueState.value as a ModelState and builds a StateAction over selectedState for its button.
 * Each click handler comes from composer.rememberedValue() and is rebuilt only when a composer.changed check on its
 * inputs returns true or the stored value is K.l_2.a.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.chronicle.model.OrgActionRules
import K.*
import H.*
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * kind selects the branch in invoke: 0 and 1 give the chip rows and any other value gives the
 * model card. Only the model card reads valueState.value; the chip rows just pass valueState on.
 */
class OptionChipContent(
    val selectedState: MutableState<*>,
    val valueState: MutableState<*>,
    val kind: Int,
) : Function3<Any?, Any?, Any?, Any> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                val intValue = (changedArg as Number).toInt()
                // With changedArg 16, the mask 16 and 0x11 gives 16, so if composer.skipping is also
                // true only composer.skipToGroupEnd() runs and no chips are emitted. With 17 the mask gives 17
                // and the chips are drawn.
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for (roleName in OrgActionRules.roleNames) {
                        // A chip is selected only when selectedState.value equals its name
                        // exactly. A value outside the list leaves every chip unselected.
                        val selected = selectedState.value == roleName
                        composer.startReplaceGroup(-1746271574)
                        // The non-short-circuit or makes all three composer.changed calls run on every
                        // pass. Switching to || would skip the calls after the first true one.
                        val changed = composer.changed(selectedState) or composer.changed(roleName) or composer.changed(valueState)
                        var onClick = composer.rememberedValue()
                        // If composer.rememberedValue() returns the K.l_2.a marker, a fresh ChipClickAction is
                        // built and stored with composer.updateRememberedValue. Otherwise the stored object is reused
                        // unchanged.
                        if (changed || onClick === K.l_2.a) {
                            // The last argument matches kind: 0 here and 1 in the fixed-list row,
                            // which tells the two rows' actions apart.
                            onClick = ChipClickAction(roleName, selectedState, valueState, 0)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        // Each chip gets its selection flag, the cached handler cast to
                        // Function0<Unit>, and a label built by LabelContent from the role name
                        // with variant 6.
                        H.Q_2.a(
                            selected,
                            onClick as Function0<Unit>,
                            S.w_2.d(1432134318, LabelContent(roleName, 6), composer),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            384,
                        )
                    }
                }
            }
            1 -> {
                val composer = composerArg as Composer
                val intValue = (changedArg as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Unlike kind 0, the names come from this literal four-item list rather than
                    // from OrgActionRules, and the list is rebuilt on every pass.
                    val leftoverRoleName = listOf("州军", "府卫", "县兵", "卫营")
                    for (roleName in leftoverRoleName) {
                        val selected = selectedState.value == roleName
                        composer.startReplaceGroup(-1746271574)
                        val changed = composer.changed(selectedState) or composer.changed(roleName) or composer.changed(valueState)
                        var onClick = composer.rememberedValue()
                        if (changed || onClick === K.l_2.a) {
                            onClick = ChipClickAction(roleName, selectedState, valueState, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        // This is the same chip call as kind 0, but with LabelContent variant 7
                        // and a different integer key for S.w_2.d.
                        H.Q_2.a(
                            selected,
                            onClick as Function0<Unit>,
                            S.w_2.d(1694868299, LabelContent(roleName, 7), composer),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            384,
                        )
                    }
                }
            }
            else -> {
                val composer = composerArg as Composer
                val intValue = (changedArg as Number).toInt()
                if ((intValue and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Column layout node: 16 padding, 8 spacing between children
                    val modifier = androidx.compose.foundation.layout.b_2.g(W.m_2.a, 16f)
                    val measurePolicy = s.q_2.a(s.j_2.g(8f), composer, 6)
                    val keyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, modifier)
                    val factory = u0.k_2.b
                    composer.startReusableNode()
                    // When composer.inserting is true, the node factory is passed to composer.createNode; otherwise
                    // composer.useNode() runs. The K.b_2.p calls that follow run on both paths.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    K.b_2.p(composer, measurePolicy, u0.k_2.f)
                    K.b_2.p(composer, localMap, u0.k_2.e)
                    val setKeyHash = u0.k_2.g
                    // keyHash is written only on the composer.inserting path or when composer.rememberedValue() differs
                    // from the composer.compoundKeyHash value captured above, so an unchanged value skips the
                    // write.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        kotlin.text.g_2.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    K.b_2.p(composer, materialized, u0.k_2.d)
                    val typography = H.t2.a
                    H.l2.b(
                        "本地 AI 模型", null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        (composer.consume(typography) as Typography).h, composer, 6, 0, 65534,
                    )
                    // In this branch valueState must hold a ModelState, because its value is cast
                    // before status is read.
                    H.l2.b(
                        (valueState.value as ModelState).status, null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0,
                        (composer.consume(typography) as Typography).l, composer, 0, 0, 65534,
                    )
                    composer.startReplaceGroup(5004770)
                    // Only selectedState feeds this handler, so a change to valueState alone keeps
                    // the cached StateAction.
                    val changed = composer.changed(selectedState)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === K.l_2.a) {
                        onClick = StateAction(selectedState, 16)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceGroup()
                    H.a1_2.b(
                        onClick as Function0<Unit>,
                        androidx.compose.foundation.layout.c_2.a,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        ModelCardSingletons.buttonContent,
                        composer,
                        805306416,
                        508,
                    )
                    // Matches the composer.startReusableNode() before the layout node, in the same way that every
                    // composer.startReplaceGroup(...) here is followed by composer.endReplaceGroup().
                    composer.endNode()
                }
            }
        }
        // Every branch returns Unit, including the path that only calls composer.skipToGroupEnd().
        return Unit
    }
}
