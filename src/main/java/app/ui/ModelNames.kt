/*
 * The names the model centre, the chat screen and the panels give the model manager's types, and the
 * read names they use on its states and on the hub records (one class each; these only name it).
 */
package app.ui

import app.chronicle.model.HubFile
import app.chronicle.model.HubRepository
import app.chronicle.model.ModelSpec

typealias BrowseRepository = LocalModelManager
typealias ModelManager = LocalModelManager

/** The screen state passed to the model centre's session-wide actions (messages, session reset). */
typealias AppState = GameViewModel

/** The model card state under the names of its screens. */
typealias ModelStatus = ModelState
typealias LocalAiState = ModelState
typealias ModelUiState = ModelState

/** The hub browse state (LocalModelManager.chatState). */
typealias BrowseState = HubState

val ModelState.message: String get() = status
val ModelState.isBusy: Boolean get() = working || loading
/** A load (verify + engine) has no fraction to show; a transfer that has not reported one yet neither. */
val ModelState.indeterminate: Boolean get() = loading || progress <= 0f
val ModelState.isLoaded: Boolean get() = loaded
val ModelState.isInstalled: Boolean get() = exists
val ModelState.available: Boolean get() = exists
val ModelState.downloading: Boolean get() = working
/** A download ended without installing and left its part file to resume from. */
val ModelState.failed: Boolean get() = paused && !working

val HubState.results: List<HubRepository> get() = repositories
val HubState.selectedRepository: HubRepository? get() = selected
val HubState.isLoading: Boolean get() = busy
val HubState.searchCursor: String? get() = next
val HubState.filesCursor: String? get() = fileNext

val HubFile.name: String get() = path
val HubFile.size: Long get() = bytes
val HubFile.note: String get() = blocked

val HubRepository.requiresAuthorization: Boolean get() = gated

val ModelSpec.name: String get() = label
val ModelSpec.displayName: String get() = label
val ModelSpec.sizeBytes: Long get() = bytes

/** The download sources the install dialog offers (key -> label). */
object DownloadSources {
    val sources: Map<String, String> get() = ModelDownloader.sourceLabels
}
