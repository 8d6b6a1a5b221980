/*
 * Writes value into primary and derives secondary from it. Kind 0 maps 监察 to 御史台, 谍报 to 谍报司 and
 * anything else to 隐锋阁, while other kinds set secondary to an empty string.
 */
package app.ui

import androidx.compose.runtime.MutableState

class StateSetter(
    val value: String,
    val primary: MutableState<String>,
    val secondary: MutableState<String>,
    val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> {
                primary.value = value
                secondary.value = if (value == "监察") "御史台" else if (value == "谍报") "谍报司" else "隐锋阁"
            }
            else -> {
                primary.value = value
                secondary.value = ""
            }
        }
    }
}
