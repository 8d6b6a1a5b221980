/*
 * Data class serialized through PregnancySerializer; remainingDays defaults to 270 there too.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = PregnancySerializer::class)
data class Pregnancy(
    val parent: Int,
    val remainingDays: Int = 270,
    val childName: String
)
