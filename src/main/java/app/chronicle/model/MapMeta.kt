/*
 * Three strings, empty by default, written and read by MapMetaSerializer.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = MapMetaSerializer::class)
data class MapMeta(
    val title: String = "",
    val era: String = "",
    val seal: String = "",
)
