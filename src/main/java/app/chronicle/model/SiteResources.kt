/*
 * Serializable record of a site's terrain and its iron, coal, stone and forest amounts.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = SiteResourcesSerializer::class)
data class SiteResources(
    val terrain: Terrain,
    val iron: Long,
    val coal: Long,
    val stone: Long,
    val forest: Long,
    val forestCapacity: Long
)
