/*
 * Adapter for minified foundation-layout names (package s):
 * c0_2(start, top, end, bottom) = PaddingValues in dp, j_2 = Arrangement (fields in declaration order:
 * a = Start, c = Top, d = Bottom; g(space) = spacedBy), q_2.a = columnMeasurePolicy,
 * i0.a = rowMeasurePolicy, c_2.a = Spacer, G_2.a = FlowRow. columnMeasurePolicy/rowMeasurePolicy are the
 * @PublishedApi composables the inline Column/Row call; the decompiled inlined layouts call them the same way.
 * columnScope = the ColumnScope an inlined Column hands its content (s_2.a in decompiled code), LayoutWeightElement(weight, fill) = Modifier.weight in a
 * Row (the element RowScope.weight makes): both @PublishedApi objects the inline Column/Row reach.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package s

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.dp


/** The scope an inlined Column passes to its content. */
val columnScope: ColumnScope = ColumnScopeInstance

/** `LayoutWeightElement(weight, fill)`: Modifier.weight(weight, fill) of a Row child. */
fun LayoutWeightElement(weight: Float, fill: Boolean): Modifier = with(RowScopeInstance) { Modifier.weight(weight, fill) }

/** PaddingValues(start, top, end, bottom), each in dp. */
fun c0_2(start: Float, top: Float, end: Float, bottom: Float): PaddingValues = PaddingValues(start.dp, top.dp, end.dp, bottom.dp)

@Suppress("UNCHECKED_CAST")
private fun <T> read(composer: Composer, block: @Composable () -> T): T = (block as (Composer, Int) -> T)(composer, 0)

object j_2 {
    @JvmField
    val a: Arrangement.Horizontal = Arrangement.Start

    @JvmField
    val c: Arrangement.Vertical = Arrangement.Top

    @JvmField
    val d: Arrangement.Vertical = Arrangement.Bottom

    /** Arrangement.spacedBy(space.dp). */
    @JvmStatic
    fun g(space: Float): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)

    @JvmStatic
    fun g(space: Int): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space.dp)
}

object q_2 {
    /** The measure policy of Column(verticalArrangement = arrangement) with start alignment. */
    @JvmStatic
    fun a(verticalArrangement: Arrangement.Vertical, composer: Composer, changed: Int): MeasurePolicy =
        read(composer) { columnMeasurePolicy(verticalArrangement, Alignment.Start) }
}

object i0 {
    /** The measure policy of Row(horizontalArrangement, verticalAlignment). */
    @JvmStatic
    fun a(horizontalArrangement: Arrangement.Horizontal, verticalAlignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
        read(composer) { rowMeasurePolicy(horizontalArrangement, verticalAlignment) }
}

object c_2 {
    /** Spacer(modifier). */
    @JvmStatic
    fun a(composer: Composer, modifier: Modifier) {
        val block: @Composable () -> Unit = { Spacer(modifier) }
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}

object G_2 {
    /**
     * FlowRow(modifier, horizontalArrangement, verticalArrangement, itemVerticalAlignment, maxItemsInEachRow,
     * maxLines, content); defaults are FlowRow's `$default` bits (0 modifier, 1..5 the others).
     */
    @OptIn(ExperimentalLayoutApi::class)
    @JvmStatic
    fun a(
        modifier: Modifier?, horizontalArrangement: Arrangement.Horizontal?, verticalArrangement: Arrangement.Vertical?,
        itemVerticalAlignment: Alignment.Vertical?, maxItemsInEachRow: Int, maxLines: Int, content: Any,
        composer: Composer, changed: Int, defaults: Int,
    ) {
        fun default(bit: Int) = ((defaults shr bit) and 1) != 0
        val body: @Composable FlowRowScope.() -> Unit = H.unchecked(content)
        val block: @Composable () -> Unit = {
            FlowRow(
                modifier = modifier ?: Modifier,
                horizontalArrangement = horizontalArrangement ?: Arrangement.Start,
                verticalArrangement = verticalArrangement ?: Arrangement.Top,
                itemVerticalAlignment = itemVerticalAlignment ?: Alignment.Top,
                maxItemsInEachRow = if (default(4)) Int.MAX_VALUE else maxItemsInEachRow,
                maxLines = if (default(5)) Int.MAX_VALUE else maxLines,
                content = body,
            )
        }
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}
