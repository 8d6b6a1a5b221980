/*
 * Serializable map point with an id, longitude, latitude, and a type that defaults to "s".
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class MapPoint(
    val id: String,
    val lon: Double,
    val lat: Double,
    val type: String = "s"
)
