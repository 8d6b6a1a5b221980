/*
 * Adapter for the minified ComposeUiNode companion (u0.k_2): b = Constructor (the layout node factory),
 * f = SetMeasurePolicy, e = SetResolvedCompositionLocals, g = SetCompositeKeyHash, d = SetModifier. These are
 * the members the inlined body of the public Layout() composable calls (@PublishedApi in compose-ui, reached
 * here the way such inlined code reaches them); they are exposed under public function types.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package u0

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode

object k_2 {
    @JvmField
    val b: () -> Any = ComposeUiNode.Constructor

    @JvmField
    val f: Function2<Any?, MeasurePolicy, Unit> = ComposeUiNode.SetMeasurePolicy as Function2<Any?, MeasurePolicy, Unit>

    @JvmField
    val e: Function2<Any?, CompositionLocalMap, Unit> = ComposeUiNode.SetResolvedCompositionLocals as Function2<Any?, CompositionLocalMap, Unit>

    @JvmField
    val g: Function2<Any?, Int, Unit> = ComposeUiNode.SetCompositeKeyHash as Function2<Any?, Int, Unit>

    @JvmField
    val d: Function2<Any?, Modifier, Unit> = ComposeUiNode.SetModifier as Function2<Any?, Modifier, Unit>
}
