package app.chronicle.model

import kotlinx.serialization.Serializable

/** 地块的资源、地形属性。 */
@Serializable(with = TerrainProfileSerializer::class)
data class TerrainProfile(
    val kind: String,
    val height: Int,
    val slope: Int,
    val water: Int,
    val fertility: Int,
    val timber: Int,
    val iron: Int,
    val coal: Int,
    val stone: Int,
    val coast: Boolean = false,
    val land: Boolean = true,
)
