/*
 * Route joining fromId to toId. id and both ends have no defaults, unlike name, kind and status.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = MapRouteSerializer::class)
data class MapRoute(
    val id: String,
    val name: String = "",
    val fromId: String,
    val toId: String,
    val kind: String = "road",
    val status: String = "open",
)
