package app.ui

import kotlinx.serialization.Serializable

/** Save file envelope. */
@Serializable data class SaveEnvelope(
    val format: Int = 1,
    val world: String,
    val history: List<String>,
    val sha256: String,
    val dialogues: List<String> = emptyList(),
)
