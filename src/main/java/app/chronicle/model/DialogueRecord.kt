/*
 * Immutable record of person, role, text, day and source, encoded by DialogueRecordSerializer.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = DialogueRecordSerializer::class)
data class DialogueRecord(
    val person: Int,
    val role: String,
    val text: String,
    val day: Int,
    val source: String = "player",
)
