/*
 * The state of one place on the map scenario: its status (active, planned, ruined, abandoned or
 * hidden) and a short note. Defaults are those MapPlaceStateSerializer compares against.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class MapPlaceState(
    val status: String = "active",
    val note: String = "",
)
