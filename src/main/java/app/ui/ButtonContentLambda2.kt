/*
 * Draws the content of several text buttons, a segmented-button row and chip rows, picking the
 * branch from caseIndex and reading the shared state given at construction. invoke receives the
 * scope, the Composer and a change bitmask. Each branch casts state to the type it expects, then
 * either emits content or skips its group when nothing changed. Text branches choose a label from
 * a flag, string or object in state. Row branches loop over labels, mark the one equal to state as
 * selected and attach a click action remembered per label. caseIndex and the state's type must be
 * paired correctly or a cast fails.
 */
package app.ui

import androidx.compose.runtime.Composer
import compose.ComposerEmpty
import androidx.compose.runtime.MutableState
import compose.internal.ComposableLambdas
import game.GameData
import kotlin.text.StringConcat
import androidx.compose.foundation.lazy.LazyItemScope
import app.ui2.Chip
import material.SegmentedButton
import material.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope as SegmentedButtonRowScope
import app.ui2.Text
import androidx.compose.foundation.layout.RowScope as ButtonScope
import androidx.compose.foundation.layout.FlowRowScope
import K.*

// Content of the text buttons and chip rows; caseIndex picks which one is drawn.
class ButtonContentLambda2(
    @JvmField val state: MutableState<*>,
    @JvmField val caseIndex: Int
) : Function3<Any?, Any?, Any?, Any> {
    /**
     * Arguments arrive untyped: a is the scope, b must be a Composer and c a Number holding the
     * change bits. A wrong type in any of them throws ClassCastException before anything is drawn.
     * Every branch returns Unit.
     */
    override fun invoke(a: Any?, b: Any?, c: Any?): Any {
        val empty = ComposerEmpty.EMPTY
        val composer = b as Composer
        var changed = (c as Number).toInt()
        // caseIndex is fixed per instance, so one instance always draws the same branch. Values
        // not listed, including negatives, fall into the final else branch.
        when (caseIndex) {
            0 -> {
                // The scope is unused, but the cast still runs, so passing a scope of another type
                // throws here.
                val ButtonScope = a as ButtonScope
                // Most branches use this skip rule: the body is skipped only when changed masked
                // with 0x11 equals exactly 16 and the composer reports skipping. For example,
                // changed 16 gives 16, so drawing is skipped if isSkipping is true; changed 17
                // gives 17, and the text is always drawn.
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // state must hold a Boolean here: true picks the first label and false the
                    // second, so the text flips whenever the flag is written.
                    Text(
                        if (state.value as Boolean) "收起工程效果" else "查看工程效果",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    // Skipping keeps the text emitted last time and does not read state.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val LazyItemScope = a as LazyItemScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Shows the partial field of the StreamState held in state, so the text
                    // follows the latest value written there. Any other type in state throws.
                    Text(
                        (state.value as StreamState).partial,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // The loading flag of the GenerationState in state chooses between the two
                    // cancel labels.
                    Text(
                        if ((state.value as GenerationState).loading) "取消加载" else "取消生成",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // The label is rebuilt on every draw from a fixed prefix, the String in state
                    // and a fixed suffix. Case 14 follows the same pattern with a different
                    // suffix.
                    Text(
                        StringUtils.concatThree("预览", state.value as String, "委托"),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                // Only this branch also tracks the scope in its skip decision, because the scope
                // is passed on to every SegmentedButton.
                val SegmentScope = a as SegmentedButtonRowScope
                // When the caller left the scope bits at zero, this branch fills them in itself: 4
                // if the scope differs from the last composition, 2 if it is the same. For
                // example, changed 16 with an unchanged scope becomes 18.
                if (changed and 6 == 0) {
                    changed = changed or (if (composer.changed(SegmentScope)) 4 else 2)
                }
                // Skips only when changed masked with 0x13 is exactly 18. Tracing the earlier
                // example: 18 gives 18 and may skip; 20 (scope changed) gives 16, so the row is
                // redrawn.
                if (changed and 0x13 != 18 || !composer.skipping) {
                    // index feeds the segment shape, so the order of this list decides which label
                    // is drawn at each end of the row.
                    for ((index, str) in listOf("概况", "建筑", "官员", "兵籍", "资源").withIndex()) {
                        // Exact string comparison: a state value matching none of the labels
                        // leaves every segment unselected.
                        val selected = (state.value as String) == str
                        // Each pass opens its own replace group, closed by end(false) before the
                        // segment is emitted, so the remembered slot read here belongs to this
                        // label alone.
                        composer.startReplaceGroup(-1633490746)
                        // Uses or rather than ||, so both changed calls always run and each
                        // records its value. The action is rebuilt when either the state holder or
                        // the label differs from the previous composition.
                        val invalid = composer.changed(state) or composer.changed(str)
                        var remembered = composer.rememberedValue()
                        // The EMPTY sentinel marks a slot that was never written, which is the
                        // case on the first composition of each entry.
                        if (invalid || remembered === empty) {
                            remembered = SetStateValueAction(str, state, 2)
                            composer.updateRememberedValue(remembered)
                        }
                        // Unchecked cast of the remembered slot, which holds only the action
                        // stored above.
                        val onClick = remembered as () -> Unit
                        // Closes the per-label group before SegmentedButton runs, so the button's
                        // own groups are not nested inside the remembered slot's group.
                        composer.endReplaceGroup()
                        // The 5 passed to itemShape matches the five labels in the list, so
                        // changing the list size needs it changed too. Only the scope bits
                        // (changed masked with 0xE) are forwarded.
                        SegmentedButton(
                            SegmentScope,
                            selected,
                            onClick,
                            SegmentedButtonDefaults.itemShape(index, 5, composer),
                            null,
                            false,
                            null,
                            null,
                            null,
                            ComposableLambdas.composableLambda(
                                -395571485,
                                TextLabelComposable(str, 2),
                                composer
                            ),
                            composer,
                            changed and 0xE
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val FlowRowScope = a as FlowRowScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Chip row pattern shared by the later row branches: one chip per label,
                    // selected when it equals the String in state, with a click action remembered
                    // per label.
                    for (label in listOf("民生", "经济", "治理", "资源", "交通", "农水")) {
                        val selected = label == (state.value as String)
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changed(state) or composer.changed(label)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === empty) {
                            // The action is rebuilt only when state or label changed, so
                            // recompositions with the same pair reuse the earlier instance and the
                            // chip keeps the same onClick.
                            remembered = SetStateValueAction(label, state, 3)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.endReplaceGroup()
                        Chip(
                            selected,
                            onClick,
                            ComposableLambdas.composableLambda(
                                1131394933,
                                TextLabelComposable(label, 3),
                                composer
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            0x180
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val FlowRowScope = a as FlowRowScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    for (label in listOf("总览", "筹建", "行动", "归报")) {
                        // Four fixed labels; clicking one invokes the action built from that label
                        // and the state holder.
                        val selected = (state.value as String) == label
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changed(state) or composer.changed(label)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === empty) {
                            remembered = SetStateValueAction(label, state, 6)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.endReplaceGroup()
                        Chip(
                            selected,
                            onClick,
                            ComposableLambdas.composableLambda(
                                -1579859914,
                                TextLabelComposable(label, 5),
                                composer
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            0x180
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    UiLocals.compositionLocal
                    Text(
                        if ((state.value as UiState).paused) "继续时间" else "暂停时间",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    UiLocals.compositionLocal
                    // The speed of the UiState in state is joined with the multiplication sign to
                    // form the label.
                    Text(
                        StringConcat.concat((state.value as UiState).speed, "×"),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    UiLocals.compositionLocal
                    Text(
                        if (state.value as Boolean) "收起  \u2212" else "展开  \uFF0B",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            10 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    UiLocals.compositionLocal
                    // Boolean state again: true gives the collapse label, false the label ending
                    // in a full-width plus.
                    Text(
                        if (state.value as Boolean) "收起开局与世界设置" else "开局与世界设置 \uFF0B",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Only the exact value downloads selects the first label; any other string in
                    // state shows the second.
                    Text(
                        if ((state.value as String) == "downloads") "按下载量" else "按更新",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val FlowRowScope = a as FlowRowScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Three fixed labels; a state value outside them leaves no chip selected.
                    for (label in listOf("库存", "产量", "贸易")) {
                        val selected = (state.value as String) == label
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changed(state) or composer.changed(label)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === empty) {
                            remembered = SetStateValueAction(label, state, 12)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.endReplaceGroup()
                        Chip(
                            selected,
                            onClick,
                            ComposableLambdas.composableLambda(
                                -8339754,
                                TextLabelComposable(label, 16),
                                composer
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            0x180
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            13 -> {
                val FlowRowScope = a as FlowRowScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Chips come from GameData.resourceNames in that map's iteration order. The
                    // key is compared with state and passed to the click action, while the value
                    // is only the chip's text.
                    for (entry in GameData.resourceNames.entries) {
                        val str = entry.key
                        val text = entry.value
                        val selected = (state.value as String) == str
                        composer.startReplaceGroup(-1633490746)
                        // Invalidation is keyed on the map key, not the displayed text, so a
                        // change to the text alone keeps the existing click action.
                        val invalid = composer.changed(state) or composer.changed(str)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === empty) {
                            remembered = SetStateValueAction(str, state, 13)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.endReplaceGroup()
                        Chip(
                            selected,
                            onClick,
                            ComposableLambdas.composableLambda(
                                -804026812,
                                TextLabelComposable(text, 17),
                                composer
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            0x180
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    Text(
                        StringUtils.concatThree("预览", state.value as String, "物资"),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val FlowRowScope = a as FlowRowScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Same chip pattern with three fixed labels and their own action and label
                    // arguments.
                    for (label in listOf("地形", "矿林", "产量")) {
                        val selected = (state.value as String) == label
                        composer.startReplaceGroup(-1633490746)
                        val invalid = composer.changed(state) or composer.changed(label)
                        var remembered = composer.rememberedValue()
                        if (invalid || remembered === empty) {
                            remembered = SetStateValueAction(label, state, 14)
                            composer.updateRememberedValue(remembered)
                        }
                        val onClick = remembered as () -> Unit
                        composer.endReplaceGroup()
                        Chip(
                            selected,
                            onClick,
                            ComposableLambdas.composableLambda(
                                -1498647069,
                                TextLabelComposable(label, 19),
                                composer
                            ),
                            null,
                            false,
                            null,
                            null,
                            null,
                            null,
                            composer,
                            0x180
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // The label depends on ChatSessionRenderer.hasGame, which is called with the
                    // state holder itself rather than its value.
                    Text(
                        if (ChatSessionRenderer.hasGame(state)) "返回游戏地图" else "返回地区列表",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            17 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Same hasGame check as case 16, with a different pair of labels.
                    Text(
                        if (ChatSessionRenderer.hasGame(state)) "查看游戏" else "地图沙盘",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    // Same pause label as case 7, read from the paused flag of the UiState in
                    // state.
                    Text(
                        if ((state.value as UiState).paused) "继续时间" else "暂停时间",
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Any caseIndex outside 0 to 18 lands here and draws the speed label, so state
                // must then hold a UiState.
                val ButtonScope = a as ButtonScope
                if (changed and 0x11 != 16 || !composer.skipping) {
                    Text(
                        StringConcat.concat((state.value as UiState).speed, "×"),
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        0L,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        composer,
                        0,
                        0,
                        131070
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
