/*
 * A chapter entry in which every field is required.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class ChapterRecord(
    val number: Int,
    val day: Int,
    val title: String,
    val facts: List<String>,
    val assessment: String
)
