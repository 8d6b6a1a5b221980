/*
 * Adapter for minified names in package c (merged R8 holders from activity-compose, foundation and core):
 * c_2.t = rememberLauncherForActivityResult, c_2.h = Preconditions.checkNotNull (androidx.core), i_2 =
 * ActivityResultLauncher, c_2.u = the setting's label (text.Labels.withSetting, project code), e_2.q = rememberScrollState, e_2.y = Modifier.verticalScroll, e_2.b = Canvas.
 */
package c

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.core.util.Preconditions

typealias i_2<I> = ActivityResultLauncher<I>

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
}

object e_2 {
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
