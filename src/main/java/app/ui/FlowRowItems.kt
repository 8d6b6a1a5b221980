/*
 * Renders one selectable item per neighbor or per region of a World, with kind choosing the list.
 * Kinds 0 and 1 walk country.neighbors and mark an item selected when its index equals
 * selectedIndex.intValue. Any other kind walks country.regions and compares against region.id instead.
 * For each item, a click callback comes from composer.rememberedValue() and is replaced only when the inputs
 * report a change or the object is K.l_2.a, then goes with the selected flag and a title content
 * to H.Q_2.a. Every item receives the same selectedIndex object.
 */
package app.ui

import app.chronicle.model.World
import K.*
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState

class FlowRowItems(
    val country: World,
    val selectedIndex: MutableIntState,
    val kind: Int,
) : (FlowRowScope, Composer, Int) -> Unit {

    override fun invoke(scope: FlowRowScope, composer: Composer, changed: Int) {
        when (kind) {
            0 -> {
                // Nothing to redraw when the inputs are unchanged
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for ((i, item) in country.neighbors.withIndex()) {
                        val state = selectedIndex
                        // Selection is by position: with neighbors [A, B, C] and state.intValue equal
                        // to 1, only B gets selected = true.
                        val selected = state.intValue == i
                        composer.startReplaceGroup(-1633490746)
                        // Non-short-circuit or, so composer.changed(i) is called even when
                        // composer.changed(state) already returned true.
                        val invalid = composer.changed(state) or composer.changed(i)
                        var onClick = composer.rememberedValue()
                        // A new AdjustCounterAction is built and passed to composer.updateRememberedValue only on
                        // this path; otherwise the object from composer.rememberedValue() is reused as is.
                        if (invalid || onClick === K.l_2.a) {
                            onClick = AdjustCounterAction(i, state, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        H.Q_2.a(
                            selected,
                            onClick as () -> Unit,
                            S.w_2.d(612430261, TitleTextComposable(item, 1), composer),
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
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Same as kind 0, except that AdjustCounterAction and TitleTextComposable get
                    // tag 2 and S.w_2.d gets a different key.
                    for ((i, item) in country.neighbors.withIndex()) {
                        val state = selectedIndex
                        val selected = state.intValue == i
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changed(state) or composer.changed(i)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === K.l_2.a) {
                            onClick = AdjustCounterAction(i, state, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        H.Q_2.a(
                            selected,
                            onClick as () -> Unit,
                            S.w_2.d(483096056, TitleTextComposable(item, 2), composer),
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
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    for (region in country.regions) {
                        val state = selectedIndex
                        // Compares region.id rather than the loop position, so the order of
                        // regions does not change which one is selected.
                        val selected = state.intValue == region.id
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changedInstance(region)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === K.l_2.a) {
                            // ActionCallback kind 19 sets state.intValue to region.id when clicked.
                            onClick = ActionCallback(19, region, state)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.endReplaceGroup()
                        H.Q_2.a(
                            selected,
                            onClick as () -> Unit,
                            S.w_2.d(1687290158, ComposableContentAction(5, region), composer),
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
        }
    }
}
