/*
 * Clamps the requested era count to at least zero, so -3 becomes 0. It then rebuilds the body and
 * stores both values, retrying the compare-and-set whenever another writer changed the state in
 * between.
 */
package app.ui

/**
 * 调整 currentEras 并重新生成 body
 */
internal class ClampLambda(
    private val min: Int,
    private val viewModel: GameViewModel,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val bounded = min.coerceAtLeast(0)
        val store = viewModel.uiStateFlow
        var expected: UiState
        var next: UiState
        do {
            expected = store.value
            val slot = viewModel.uiStateFlow.value.slot
            next = expected.copy(
                archive = viewModel.database.loadHistory(slot, bounded, 5),
                offset = bounded
            )
        } while (!store.compareAndSet(expected, next))
    }
}
