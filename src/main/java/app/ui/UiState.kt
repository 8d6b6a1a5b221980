/*
 * The game screen's state (GameViewModel.uiStateFlow) and the dialog's state (dialogFlow). One
 * field each; the other names callers read are read-only extension properties below.
 */
package app.ui

import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import app.chronicle.model.World

data class UiState(
    val world: World? = null,
    /** The save slot (1-8) the world belongs to and commits write to. */
    @JvmField val slot: Int = 1,
    val slots: List<Slot> = emptyList(),
    /** An action or a day step is being applied. */
    val busy: Boolean = false,
    /** A beginLoading job (new game, load, import, history page) is running. */
    val loading: Boolean = false,
    /** False until the last slot has been restored on launch. */
    val ready: Boolean = false,
    /** Time stands still (a restored or loaded game starts so); autoAdvance is its opposite. */
    val paused: Boolean = true,
    /** Days the ticker advances per step: 1, 4, 16 or 64. */
    val speed: Int = 1,
    val message: String = "",
    /** The selected province/place id. */
    val targetId: String? = null,
    /** Bumped by resetSession: screen states keyed on it start afresh with each game. */
    val generation: Int = 0,
    val aiLoading: Boolean = false,
    val aiText: String = "",
    /** The history page shown in 史书 (newest first), from offset. */
    val archive: List<Entry> = emptyList(),
    @JvmField val offset: Int = 0,
    /** The people tab's page. */
    val page: Int = 0,
    /** The person whose profile is open (LoadProfileAction runs only for that person). */
    val selectedCharacterId: Int? = null,
)

val UiState.saveSlot: Int get() = slot
val UiState.activeSlot: Int get() = slot
val UiState.statusMessage: String get() = message
val UiState.worldSpeedMultiplier: Int get() = speed
val UiState.step: Int get() = speed
val UiState.autoAdvance: Boolean get() = !paused

/** Names the panels give the same state. */
typealias GameUiState = UiState
typealias MenuState = UiState
typealias GameScreenState = UiState
typealias DecreeUiState = UiState

/** The open dialogue with one person (GameViewModel.dialogFlow = chatStateFlow). */
data class ChatUiState(
    val personId: Int? = null,
    val records: List<DialogueRecord> = emptyList(),
    /** The status line under the dialogue: progress, the outcome of a turn, or an error. */
    val note: String = "",
    /** A reply is being prepared or generated. */
    val working: Boolean = false,
    /** The reply text streamed so far. */
    val partial: String = "",
    /** What the last exchange changed in the person's standing. */
    val relationship: String = "",
    val error: String? = null,
)

val ChatUiState.generating: Boolean get() = working
val ChatUiState.loading: Boolean get() = working
val ChatUiState.reply: String get() = partial
val ChatUiState.status: String get() = note
val ChatUiState.message: String get() = note
val ChatUiState.outcome: String get() = relationship
