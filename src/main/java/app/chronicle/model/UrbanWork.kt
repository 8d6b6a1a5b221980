/*
 * Holds a work entry; withRemainingDays copies it, changing only remainingDays.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class UrbanWork(
    val kind: String,
    val level: Int,
    val remainingDays: Int,
    val paid: Long,
    val factor: Int = 100
) {
    fun withRemainingDays(days: Int): UrbanWork = copy(remainingDays = days)
}
