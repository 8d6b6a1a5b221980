/*
 * An administrative group of the map scenario (region, state, prefecture or county): id, display
 * name, rank label, the parent group, the polity it belongs to and the ids of its member places.
 * An empty parentId marks a top-level group and an empty polityId an unset one, as
 * ScenarioValidator reads them.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class MapGroup(
    val id: String,
    val name: String = "",
    val rank: String = "",
    val parentId: String = "",
    val polityId: String = "",
    val memberIds: List<String> = emptyList(),
)
