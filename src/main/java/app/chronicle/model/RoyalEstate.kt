/*
 * A serializable estate with a three-entry default level map and nullable work.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = RoyalEstateSerializer::class)
data class RoyalEstate(
    val levels: Map<String, Int> = mapOf("PALACE" to 1, "GARDEN" to 0, "ARCHIVE" to 0), val work: PalaceProject? = null
)
