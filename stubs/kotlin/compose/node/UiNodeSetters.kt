/* Adapter for the made-up package `compose.node`: UiNodeSetters = the ComposeUiNode companion members (u0.k_2). */
package compose.node

import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy

object UiNodeSetters {
    @JvmField
    val create: () -> Any = u0.k_2.b

    @JvmField
    val setMeasurePolicy: Function2<Any?, MeasurePolicy, Unit> = u0.k_2.f

    @JvmField
    val setLocals: Function2<Any?, CompositionLocalMap, Unit> = u0.k_2.e

    @JvmField
    val setCompositeKeyHash: Function2<Any?, Int, Unit> = u0.k_2.g

    @JvmField
    val setModifier: Function2<Any?, Modifier, Unit> = u0.k_2.d
}
