/*
 * Passes each value from events, in order, to repository.loadInitial.
 */
package app.ui

// Keeps collecting the shared event stream until the calling coroutine is cancelled.
suspend fun collectEvents(repository: BrowseRepository): Nothing {
    events.collect { repository.loadInitial(it) }
}
