/*
 * Defaulted name, unit, allocated count and Long upkeep, encoded by GuardOfficeSerializer rather
 * than a generated serializer.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = GuardOfficeSerializer::class)
data class GuardOffice(
    val name: String = "",
    val unit: String = "",
    val allocated: Int = 0,
    val upkeep: Long = 0,
)
