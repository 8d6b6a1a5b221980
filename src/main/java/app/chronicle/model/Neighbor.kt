/*
 * Serializable neighbour record; academyLevel and teacherLevel fall back to 3 when absent.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Neighbor(
    val name: String,
    val relation: Int,
    val strength: Int,
    val academyLevel: Int = 3,
    val teacherLevel: Int = 3,
)
