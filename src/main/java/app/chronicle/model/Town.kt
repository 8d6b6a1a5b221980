/*
 * One town of the realm (World.towns): a region seat, prefecture city or county. The fields and
 * their order are those TownSerializer writes and reads; CityRules builds the same seventeen
 * values in that order. buildings maps each building kind to its level, work is the construction
 * under way, deputy and clerk are person ids (-1 when the post is empty) and staffed marks a town
 * whose offices have been filled.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = TownSerializer::class)
data class Town(
    val id: String,
    val name: String,
    val prefecture: String,
    val region: Int,
    val rank: String,
    val official: Int,
    val security: Int,
    val corruption: Int,
    val morale: Int,
    val agriculture: Int,
    val commerce: Int,
    val industry: Int,
    val buildings: Map<String, Int>,
    val work: UrbanWork? = null,
    val deputy: Int = -1,
    val clerk: Int = -1,
    val staffed: Boolean = false,
) {
    companion object {
        /** Serializer of the buildings map, built on first use by TownSerializer. */
        val buildingsSerializer: Lazy<KSerializer<Map<String, Int>>> =
            lazy(LazyThreadSafetyMode.PUBLICATION) { MapSerializer(String.serializer(), Int.serializer()) }
    }
}
