/*
 * Serializable neighbour record; academyLevel and teacherLevel fall back to 3 when absent.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Neighbor(
    @JvmField
    val name: String,
    val relation: Int,
    val strength: Int,
    @JvmField
    val academyLevel: Int = 3,
    @JvmField
    val teacherLevel: Int = 3,
)
