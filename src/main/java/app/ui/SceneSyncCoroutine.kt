/*
 * Runs a polling loop that advances the game world on a fixed interval, queues each step for
 * saving in the store, and publishes the new world to the view model's UI state flow. Each step
 * runs only while holding the view model's tick lock, so it never overlaps any other work that
 * holds the same lock. Any failure pauses the game and sets a message.
 */
package app.ui

import app.chronicle.model.TurnEngine
import cn.bratedex.core.Invariants
import cn.bratedex.core.Reports
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

// Advances the world every two seconds while auto-advance is on and no other step holds the lock.
class SceneSyncCoroutine(private val source: GameViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            delay(2000L)
            // This cheap check runs outside the lock; a tick that finds the lock held is skipped
            // rather than queued, so the next attempt comes one interval later.
            if (source.autoAdvance && !source.uiStateFlow.value.paused && !source.uiStateFlow.value.loading &&
                source.uiStateFlow.value.world != null && !source.tickLock.isLocked
            ) {
                source.tickLock.withLock {
                    // The flags are checked again after the lock is taken, because pause, loading
                    // or auto-advance may have changed while waiting.
                    if (source.autoAdvance && !source.uiStateFlow.value.paused && !source.uiStateFlow.value.loading) {
                        runCatching {
                            // Returning from withLock ends the locked block without touching state
                            // if the world has become null.
                            val world = source.uiStateFlow.value.world ?: return@withLock
                            val result = TurnEngine.advanceTurns(world, source.uiStateFlow.value.step)
                            // A step counts as changed when it produced at least one event or
                            // notice, and only then is the timeline reloaded from the store.
                            val changed = !(result.entry.events.isEmpty() && result.entry.ledger.isEmpty())
                            val store = source.database
                            val slot = source.uiStateFlow.value.saveSlot
                            val time = world.revision
                            // Validation runs before the step is queued, so if it throws, nothing
                            // is saved or published and onFailure pauses the game.
                            Invariants.verify(result.world)
                            source.write(SaveTask(slot, time, result, store, changed))
                            source.uiStateFlow.update { current ->
                                val next = result.world
                                // A pause that is already set is kept; otherwise the game pauses
                                // when the new world is terminal or finished.
                                val paused = current.paused || next.ended || Reports.hasUnreadMajor(next)
                                current.copy(
                                    world = next,
                                    archive = if (changed) store.loadHistory(current.slot, current.offset, 5) else current.archive,
                                    paused = paused,
                                )
                            }
                        }.onFailure { error ->
                            source.uiStateFlow.update {
                                it.copy(
                                    message = "\u65f6\u95f4\u5df2\u6682\u505c\uff1a" + error.message,
                                    paused = true,
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
