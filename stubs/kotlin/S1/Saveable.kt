/*
 * Adapter for the minified merged holder S1.b_2: i0 = rememberSaveable(inputs) { init() }, G = Dialog(onDismiss,
 * properties, content) (ui-window).
 */
package S1

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.autoSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

object b_2 {
    /** rememberSaveable(*inputs, saver = saver ?: autoSaver()) { init() }. */
    @JvmStatic
    fun i0(inputs: Array<Any?>, saver: Saver<*, *>?, init: Function0<*>, composer: Composer, changed: Int, defaults: Int): Any {
        @Suppress("UNCHECKED_CAST")
        val typedSaver = (saver ?: autoSaver<Any>()) as Saver<Any, Any>
        val read: @Composable () -> Any = {
            rememberSaveable(*inputs, saver = typedSaver) { init.invoke()!! }
        }
        // The changed and defaults masks given to i0 are ignored; the composable is always invoked
        // with a zero mask.
        @Suppress("UNCHECKED_CAST")
        return (read as (Composer, Int) -> Any)(composer, 0)
    }

    /** Dialog(onDismissRequest, properties, content). */
    @JvmStatic
    fun G(onDismissRequest: Function0<*>, properties: DialogProperties, content: Any, composer: Composer, changed: Int) {
        val body: @Composable () -> Unit = H.unchecked(content)
        val block: @Composable () -> Unit = { Dialog(onDismissRequest = { onDismissRequest.invoke() }, properties = properties, content = body) }
        // G likewise drops changed and passes zero.
        @Suppress("UNCHECKED_CAST")
        (block as (Composer, Int) -> Unit)(composer, 0)
    }
}
