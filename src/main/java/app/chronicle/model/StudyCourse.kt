/*
 * Serializable record of one study course for a person: destination, days remaining, travel and
 * return times, score and phase.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class StudyCourse(
    val person: Int,
    val destination: Int = -1,
    val remaining: Int,
    val duration: Int,
    val travel: Int,
    val returnDays: Int,
    val score: Int = 0,
    val phase: String = "赴学"
)
