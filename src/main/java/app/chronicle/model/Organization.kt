/*
 * Serializable organization record; members default to empty and exposure to 0.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Organization(
    val id: String,
    @JvmField
    val name: String,
    val kind: String,
    val home: String,
    val members: List<Int> = emptyList(),
    val exposure: Int = 0
)
