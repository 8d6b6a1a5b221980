/*
 * Passes each download state ModelDownloader publishes, in order, to the manager (StateCollector kind 0).
 */
package app.ui

// Keeps collecting the shared event stream until the calling coroutine is cancelled.
suspend fun collectEvents(repository: BrowseRepository): Nothing {
    ModelDownloader.stateHolder.collect(StateCollector(0, repository))
}
