/*
 * Callback for text changes: each new string is stored in the target state, and the owner int
 * state is reset to 0.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class TextValueHandler(
    private val target: MutableState<String>,
    private val owner: MutableIntState,
    private val mode: Int
) : (String) -> Unit {
    override fun invoke(value: String) {
        target.value = value
        owner.intValue = 0
    }
}
