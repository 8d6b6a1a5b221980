/*
 * A region record in which every field but reform is required. The official field holds a person
 * id, or -1 when TurnAdvancer finds no one to appoint.
 */
package app.chronicle.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cn.bratedex.core.Region")
data class Region(
    val id: Int,
    @JvmField
    val name: String,
    val population: Long,
    val funds: Long,
    val agriculture: Int,
    val industry: Int,
    val security: Int,
    val corruption: Int,
    val morale: Int,
    val official: Int,
    val reform: Int = 0
)
