/*
 * Holds one serializable map scenario: its schema tag, id, revision, settings and geography, plus
 * loosely typed collections of polities, places, place states, groups, territories and routes,
 * each empty by default.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class MapScenario(
    val schema: String = "chronicle-map-scenario/v2",
    val id: String = "draft",
    val revision: Long = 0,
    val meta: MapSettings = MapSettings(),
    val polities: List<MapPolity> = emptyList(),
    val places: Map<String, MapPlace> = emptyMap(),
    val placeStates: Map<String, MapPlaceState> = emptyMap(),
    val groups: List<MapGroup> = emptyList(),
    val extraPlaces: List<MapPoint> = emptyList(),
    val territories: List<MapTerritory> = emptyList(),
    val routes: List<MapRoute> = emptyList(),
    val geography: MapGeography = MapGeography(),
)
