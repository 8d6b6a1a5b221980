package app.chronicle.model

import kotlinx.serialization.Serializable

/** A report brought back by an organization's informants on a given day. */
@Serializable
data class IntelReport(
    val day: Int,
    val organization: String,
    val kind: String,
    val subject: String,
    val text: String
)
