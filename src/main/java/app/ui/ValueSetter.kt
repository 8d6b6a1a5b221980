/*
 * Stores a value in a shared state holder, cast by kind. Some kinds store a Boolean, some store
 * the whole String, and others cut the String to a fixed maximum length.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlin.text.take

class ValueSetter(
    val state: MutableState<Any>,
    val kind: Int
) : (Any) -> Unit {
    override fun invoke(value: Any) {
        // Kinds not listed fall to the 16-character cut. A value whose type does not match the
        // kind's cast throws ClassCastException.
        when (kind) {
            in listOf(0, 1, 2, 6, 9, 11, 17) -> state.value = value as String
            3 -> state.value = (value as String).take(20)
            4 -> state.value = (value as String).take(24)
            5 -> state.value = (value as String).take(16)
            in listOf(7, 8, 12, 14, 15) -> state.value = value as Boolean
            10 -> state.value = (value as String).take(600)
            13 -> state.value = (value as String).take(120)
            16 -> state.value = (value as String).take(60)
            else -> state.value = (value as String).take(16)
        }
    }
}
