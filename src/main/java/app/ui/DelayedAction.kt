package app.ui

import app.chronicle.model.World
import kotlinx.coroutines.withTimeout

// Cancels the update if it has not finished within 45 seconds.
suspend fun delayedAction(store: GameViewModel, state: World) =
    withTimeout(45_000L) { narrativePackUpdated(store, state) }

/** The narration of [state]'s settled facts by the local model (NarrativePromptBuilder -> summarize). */
internal suspend fun narrativePackUpdated(store: GameViewModel, state: World): String =
    NarrativePromptBuilder(store, state).build()
