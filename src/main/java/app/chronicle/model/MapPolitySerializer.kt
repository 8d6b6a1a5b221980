/*
 * A map polity record: the id is required, while the name and color fall back to defaults.
 */
package app.chronicle.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("cn.bratedex.core.MapPolity")
data class MapPolity(
    val id: String,
    val name: String = "",
    val color: String = "#997a59"
)
