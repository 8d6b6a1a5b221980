/*
 * Writes the text to the first state and resets the second, to a fixed label for kind 0 and to
 * empty otherwise.
 */
package app.ui

import androidx.compose.runtime.MutableState

class PairedValueSetter(
    val first: MutableState<String>,
    val second: MutableState<String>,
    val kind: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            0 -> { first.value = value; second.value = "综合发展" }
            else -> { first.value = value; second.value = "" }
        }
    }
}
