/*
 * A single callable whose behaviour depends on the constructor that built it. The int-state form
 * stores the chosen index, resets the second index to 0, sets a fixed label and clears the flag.
 * The cache form passes the JSON and plain-text MIME types to the first cache, or it runs an
 * export script in the web view and sends the resulting text to the second cache.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.util.ChronicleCache

class ExportHandler private constructor(
    val kind: Int,
    val first: Any,
    val second: Any,
    val state: MutableState<*>,
    val flag: MutableState<*>
) : (Any) -> Unit {
    constructor(
        first: ChronicleCache,
        state: MutableState<SceneWebController?>,
        second: ChronicleCache,
        flag: MutableState<Boolean>
    ) : this(1, first, second, state, flag)

    constructor(
        first: MutableIntState,
        second: MutableIntState,
        state: MutableState<String>,
        flag: MutableState<Boolean>
    ) : this(0, first, second, state, flag)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any) {
        when (kind) {
            0 -> {
                (first as MutableIntState).intValue = value as Int
                (second as MutableIntState).intValue = 0
                (state as MutableState<String>).value = "府县"
                (flag as MutableState<Boolean>).value = false
            }
            else -> {
                // With false, the export runs only when the state holds a controller. A null state
                // does nothing.
                if (value as Boolean) {
                    (first as ChronicleCache).put(arrayOf("application/json", "text/plain"))
                } else {
                    (state.value as SceneWebController?)?.let { controller ->
                        val ready: (String) -> Unit = { text -> (second as ChronicleCache).put(text) }
                        // The script result arrives asynchronously through the callback, which
                        // receives the controller and the function that stores the text.
                        controller.webView.evaluateJavascript(
                            "JSON.stringify(ChronicleMap.exportScenario())",
                            ScenarioExportCallback(controller, ready)
                        )
                    }
                }
            }
        }
    }
}
