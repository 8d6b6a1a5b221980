/*
 * Starts a new game behind the loading indicator when the selected book is 史书; any other selection
 * does nothing.
 */
package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class BookSelectionLambda(
    private val viewModel: GameViewModel,
    private val selectedBook: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (selectedBook.value == "史书") {
            viewModel.beginLoading { viewModel.startNewGame() }
        }
    }
}
