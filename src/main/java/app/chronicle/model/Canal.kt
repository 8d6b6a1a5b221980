/*
 * Immutable record linking two endpoints by from, to and completion day.
 */
package app.chronicle.model

data class Canal(
    val id: String,
    val from: String,
    val to: String,
    val completedDay: Int
)
