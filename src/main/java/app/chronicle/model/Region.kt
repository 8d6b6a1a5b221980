/*
 * Holds one region's serializable state: population and funds as Long counts plus integer ratings,
 * with reform defaulting to zero.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Region(
    val id: Int,
    val name: String,
    val population: Long,
    val funds: Long,
    val agriculture: Int,
    val industry: Int,
    val security: Int,
    val corruption: Int,
    val morale: Int,
    val official: Int,
    val reform: Int = 0,
)
