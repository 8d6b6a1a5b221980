/*
 * A court faction and its support (0 to 100) for the ruler's course, e.g. 革新士林 58.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Faction(
    val name: String,
    val support: Int,
)
