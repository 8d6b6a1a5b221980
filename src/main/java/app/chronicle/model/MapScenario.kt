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
    val polities: List<Any?> = emptyList(),
    val places: Map<Any?, Any?> = emptyMap(),
    val placeStates: Map<Any?, Any?> = emptyMap(),
    val groups: List<Any?> = emptyList(),
    val extraPlaces: List<Any?> = emptyList(),
    val territories: List<Any?> = emptyList(),
    val routes: List<Any?> = emptyList(),
    val geography: MapGeography = MapGeography(),
)
