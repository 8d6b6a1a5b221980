/*
 * Serializable map place: name, rank, description, group and polity ids, all defaulting to empty.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class MapPlace(
    val name: String = "",
    val rank: String = "",
    val description: String = "",
    val groupId: String = "",
    val polityId: String = "",
)
