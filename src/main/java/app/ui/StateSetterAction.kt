/*
 * Packs many zero-argument callbacks into one class keyed by action. Most actions write a fixed
 * value into state, some flip a Boolean, and one stores a random code. Action 18 reads
 * ModelState.progress and returns it without writing anything. Every other branch returns Unit,
 * and unknown actions set state to null.
 */
package app.ui

import java.security.SecureRandom
import androidx.compose.runtime.MutableState

class StateSetterAction(
    val state: MutableState<Any?>,
    val action: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (action) {
            0 -> {
                ActionButtonRow.DefaultStateKey
                state.value = null
            }
            1 -> {
                ActionButtonRow.DefaultStateKey
                state.value = true
            }
            2 -> state.value = true
            3 -> {
                ActionButtonRow.DefaultStateKey
                state.value = true
            }
            4 -> {
                ActionButtonRow.DefaultStateKey
                state.value = null
            }
            5 -> state.value = false
            6 -> {
                ActionButtonRow.DefaultStateKey
                // Toggling needs state.value to be a non-null Boolean; null or any other type
                // makes the cast throw.
                state.value = !(state.value as Boolean)
            }
            7 -> {
                ActionButtonRow.DefaultStateKey
                state.value = !(state.value as Boolean)
            }
            8 -> {
                // nextInt(1_000_000) yields 0 to 999999, and toString adds no padding, so 4207 is
                // stored as "4207", not "004207".
                val code = SecureRandom().nextInt(1_000_000).toString()
                ActionButtonRow.DefaultStateKey
                state.value = code
            }
            9 -> {
                ActionButtonRow.DefaultStateKey
                state.value = "行动"
            }
            10 -> {
                ActionButtonRow.DefaultStateKey
                state.value = false
            }
            11 -> {
                ActionButtonRow.DefaultStateKey
                state.value = true
            }
            12 -> {
                ActionButtonRow.DefaultStateKey
                state.value = "行旅"
            }
            13 -> {
                ActionButtonRow.DefaultStateKey
                state.value = "案卷"
            }
            14 -> state.value = true
            15 -> state.value = null
            16 -> state.value = true
            // Flips between "downloads" and "lastModified". Any other value, including null,
            // becomes "downloads".
            17 -> state.value = if (state.value as String? == "downloads") "lastModified" else "downloads"
            18 -> {
                // state.value must be a ModelState here. Its progress is returned and state is
                // left unchanged.
                val stepNumber = (state.value as ModelState).progress
                return stepNumber
            }
            19 -> state.value = null
            20 -> state.value = false
            21 -> state.value = null
            22 -> state.value = true
            23 -> state.value = null
            24 -> state.value = null
            25 -> state.value = null
            26 -> state.value = null
            else -> state.value = null
        }
        return Unit
    }
}
