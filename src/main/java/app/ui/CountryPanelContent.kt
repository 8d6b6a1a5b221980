/*
 * Builds a nation panel in one of two layouts chosen by kind. Kind 0 shows treasury, debt, tax,
 * income and expense text, then emits a row node. The row holds three buttons whose click handlers
 * wrap onSelect in EventTriggerAction with tags 5, 6 and 7. Other kinds show population and five
 * titled value rows, followed by three action buttons carrying fixed RELIEF, REFORM and DRILL
 * commands. Both layouts use the same changed-mask skip test.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui

import app.chronicle.model.Command
import app.chronicle.model.Nation
import K.*
import H.*
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer

class CountryPanelContent(
    val nation: Nation,
    val onSelect: (Command) -> Unit,
    val kind: Int,
) : (ColumnScope, Composer, Int) -> Unit {

    override fun invoke(panel: ColumnScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // For example, a treasury of 120 gives the text 120 万两.
                    val treasuryText = nation.treasury.toString() + " 万两"
                    // Style and color are read through composer.consume and apply only to the treasury
                    // line; the next two lines pass null and 0L instead.
                    val style = (composer.consume(H.t2.a) as Typography).d
                    val color = (composer.consume(H.U_2.a) as ColorScheme).a
                    H.l2.b(
                        treasuryText,
                        null, color, 0L, null, null, 0L, 0L, 0, false, 0, 0, style, composer, 0, 0, 65530,
                    )
                    H.l2.b(
                        "债务 " + nation.debt + " · 税率 " + nation.tax + "%",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                    H.l2.b(
                        "年度收入 " + nation.income + " / 支出 " + nation.expense,
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )

                    // Horizontal layout node holding the three action buttons
                    val modifier = W.m_2.a
                    // The measure policy, compound key hash, local map and materialized modifier
                    // are all computed before composer.startReusableNode(). They are then passed to K.b_2.p with
                    // the u0.k_2 slots f, e and d.
                    val measurePolicy = s.i0.a(s.j_2.a, W.c_2.j, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = W.a_2.c(composer, modifier)
                    val constructor = u0.k_2.b
                    composer.startReusableNode()
                    // When composer.inserting is true, constructor u0.k_2.b goes to composer.createNode; otherwise
                    // composer.useNode() is called instead.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    K.b_2.p(composer, measurePolicy, u0.k_2.f)
                    K.b_2.p(composer, localMap, u0.k_2.e)
                    val setCompoundHash = u0.k_2.g
                    // The hash helper runs when composer.inserting is true or composer.rememberedValue() returns
                    // something other than compoundKeyHash, so an unchanged hash on a later pass
                    // skips it.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        kotlin.text.g_2.m(compoundKeyHash, composer, compoundKeyHash, setCompoundHash)
                    }
                    K.b_2.p(composer, materialized, u0.k_2.d)

                    composer.startReplaceGroup(5004770)
                    // onSelect is read once and reused, but each button still checks it separately
                    // with composer.changed.
                    val onSelect = this.onSelect
                    val firstChanged = composer.changed(onSelect)
                    var firstAction = composer.rememberedValue()
                    val empty = K.l_2.a
                    // A button's handler is rebuilt only when onSelect reports a change or the
                    // cached object is K.l_2.a. Tags 5, 6 and 7 keep the three EventTriggerAction
                    // instances apart.
                    if (firstChanged || firstAction === empty) {
                        firstAction = EventTriggerAction(5, onSelect)
                        composer.updateRememberedValue(firstAction)
                    }
                    composer.endReplaceGroup()
                    H.a1_2.h(
                        firstAction as () -> Unit,
                        null, false, null, null, null, PanelButtonLabels.leftButtonLabel, composer, 805306368, 510,
                    )

                    composer.startReplaceGroup(5004770)
                    val secondChanged = composer.changed(onSelect)
                    var secondAction = composer.rememberedValue()
                    if (secondChanged || secondAction === empty) {
                        secondAction = EventTriggerAction(6, onSelect)
                        composer.updateRememberedValue(secondAction)
                    }
                    composer.endReplaceGroup()
                    H.a1_2.h(
                        secondAction as () -> Unit,
                        null, false, null, null, null, PanelButtonLabels.middleButtonLabel, composer, 805306368, 510,
                    )

                    composer.startReplaceGroup(5004770)
                    val thirdChanged = composer.changed(onSelect)
                    var thirdAction = composer.rememberedValue()
                    if (thirdChanged || thirdAction === empty) {
                        thirdAction = EventTriggerAction(7, onSelect)
                        composer.updateRememberedValue(thirdAction)
                    }
                    composer.endReplaceGroup()
                    H.a1_2.h(
                        thirdAction as () -> Unit,
                        null, false, null, null, null, PanelButtonLabels.rightButtonLabel, composer, 805306368, 510,
                    )
                    // Issued only after the third button, so all three buttons are emitted between
                    // composer.startReusableNode() and this call.
                    composer.endNode()
                }
            }
            else -> {
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    H.l2.b(
                        "全国人口 " + nation.population + " 人",
                        null, 0L, 0L, null, null, 0L, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070,
                    )
                    titledValueRow("民心", nation.morale, composer, 6)
                    titledValueRow("稳定", nation.stability, composer, 6)
                    titledValueRow("行政", nation.administration, composer, 6)
                    titledValueRow("中央腐败", nation.corruption, composer, 6)
                    titledValueRow("军队实力", nation.military, composer, 6)
                    // Each button gets a fresh Command with only its type set, plus the same
                    // onSelect.
                    actionButton(Command(type = "RELIEF"), onSelect, composer, 0)
                    actionButton(Command(type = "REFORM"), onSelect, composer, 0)
                    actionButton(Command(type = "DRILL"), onSelect, composer, 0)
                }
            }
        }
    }
}
