/*
 * Immutable record linking two endpoints by from, to and completion day.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Canal(
    val id: String,
    val from: String,
    val to: String,
    val completedDay: Int
)
