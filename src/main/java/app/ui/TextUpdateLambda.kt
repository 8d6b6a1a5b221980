/*
 * Records an index and text into shared Compose states, keeping at most 600 characters of text,
 * then copies the current config slot into an int state.
 */
package app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class TextUpdateLambda(
    private val indexState: MutableState<Int>,
    private val textState: MutableState<String>,
    private val configState: MutableState<UiState>,
    private val callback: MutableIntState
) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, text: String) {
        indexState.value = index
        // take(600) leaves shorter strings unchanged and cuts longer ones to their first 600
        // characters.
        textState.value = text.take(600)
        val slot = configState.value.slot
        callback.intValue = slot
    }

}
