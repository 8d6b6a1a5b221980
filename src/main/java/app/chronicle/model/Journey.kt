/*
 * Serializable travel state; the last four fields take their declared defaults when absent from
 * input, so such input still decodes.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Journey(
    val region: Int,
    val mode: String,
    val disguise: String,
    val companion: Int,
    val regent: Int,
    val objective: String,
    val budgetDays: Int,
    val remainingTravel: Int,
    val spentDays: Int = 0,
    val exposure: Int = 0,
    val revealed: Boolean = false,
    val location: String = "驿道",
)
