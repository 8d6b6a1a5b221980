package app.ui

import app.chronicle.model.World
import kotlinx.coroutines.withTimeout

// Cancels the update if it has not finished within 45 seconds.
suspend fun delayedAction(store: GameViewModel, state: World) =
    withTimeout(45_000L) { store.requestAdvice(state) }
