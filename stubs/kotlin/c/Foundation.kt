/*
 * Adapter for minified names in package c (merged R8 holders from activity-compose, foundation and core):
 * c_2.t = rememberLauncherForActivityResult, c_2.h = Preconditions.checkNotNull (androidx.core),
 * c_2.u = the setting's label (text.Labels.withSetting, project code), e_2.q = rememberScrollState, e_2.y = Modifier.verticalScroll, e_2.b = Canvas.
 * c_2.e = foundation's LazyList as LazyColumn calls it (vertical, not reversed): handed on to the public LazyColumn.
 * e_2.x(v) = ui-geometry's toStringAsFixed(v, 1) (internal there); the same text comes from the public
 * Rect.toString, which prints each edge with it.
 */
package c

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.core.util.Preconditions

@Suppress("UNCHECKED_CAST")
private fun <T> read(composer: Composer, block: @Composable () -> T): T = (block as (Composer, Int) -> T)(composer, 0)

object c_2 {
    /** c_2.u: a label in the world's setting (the project's text.Labels.withSetting, merged into this holder by R8). */
    @JvmStatic
    fun u(label: String, setting: String): String = text.Labels.withSetting(label, setting)

    /** rememberLauncherForActivityResult(contract, onResult). */
    @JvmStatic
    fun t(contract: ActivityResultContract<*, *>, onResult: Function1<*, *>, composer: Composer): ManagedActivityResultLauncher<Any?, Any?> {
        @Suppress("UNCHECKED_CAST")
        val typed = contract as ActivityResultContract<Any?, Any?>
        @Suppress("UNCHECKED_CAST")
        val callback = onResult as Function1<Any?, Any?>
        return read(composer) { rememberLauncherForActivityResult(typed) { callback.invoke(it) } }
    }

    /** Preconditions.checkNotNull(reference, message). */
    @JvmStatic
    fun <T : Any> h(reference: T?, message: Any): T = Preconditions.checkNotNull(reference, message)

    /**
     * LazyList(modifier, state, contentPadding, flingBehavior, userScrollEnabled, overscrollEffect,
     * horizontalAlignment, verticalArrangement, content) of a vertical, not reversed list = LazyColumn with these.
     */
    @JvmStatic
    fun e(
        modifier: Modifier, state: LazyListState, contentPadding: PaddingValues, flingBehavior: FlingBehavior,
        userScrollEnabled: Boolean, overscrollEffect: OverscrollEffect?, horizontalAlignment: Alignment.Horizontal,
        verticalArrangement: Arrangement.Vertical, content: (Any?) -> Unit, composer: Composer, changed: Int, changed1: Int,
    ) {
        val block: @Composable () -> Unit = {
            LazyColumn(
                modifier, state, contentPadding, false, verticalArrangement, horizontalAlignment, flingBehavior,
                userScrollEnabled, overscrollEffect,
            ) { content.invoke(this) }
        }
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}

object e_2 {
    /** The value with one decimal, as the geometry classes print it (Rect.fromLTRB(x, ...) gives its first field). */
    @JvmStatic
    fun x(value: Float): String = Rect(value, 0f, 0f, 0f).toString().substringAfter('(').substringBefore(',')

    /** rememberScrollState(). */
    @JvmStatic
    fun q(composer: Composer): ScrollState = read(composer) { rememberScrollState() }

    /** Modifier.verticalScroll(state). */
    @JvmStatic
    fun y(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)

    /** Canvas(modifier, onDraw). */
    @JvmStatic
    fun b(modifier: Modifier, onDraw: Function1<*, *>, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        val draw = onDraw as Function1<DrawScope, Any?>
        val block: @Composable () -> Unit = { Canvas(modifier) { draw.invoke(this) } }
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}
