/*
 * Serializable record of four fields, all required, with no defaults.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = EvidenceSerializer::class)
data class Evidence(
    val id: String,
    val label: String,
    val strength: Int,
    val authentic: Boolean,
)
