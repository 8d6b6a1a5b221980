package app.chronicle.model

import kotlinx.serialization.Serializable

/**
 * 地图上的区域：所属国家/行政组织、控制状态与多边形边界（经纬度顶点）。
 */
@Serializable
data class MapTerritory(
    val id: String,
    val name: String = "",
    val rank: String = "",
    val polityId: String = "",
    val groupId: String = "",
    val status: String = "controlled",
    val polygon: List<List<Double>>,
    val description: String = "",
)
