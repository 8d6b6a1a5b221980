/*
 * Serializable map message: a type plus optional ids that default to empty strings.
 */
package app.ui

import kotlinx.serialization.Serializable

@Serializable(with = MapHostMessageSerializer::class) data class MapHostMessage(
    val type: String,
    val sceneId: String = "",
    val placeId: String = "",
    val territoryId: String = "",
    val polityId: String = "",
)
