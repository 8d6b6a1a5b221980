/*
 * One entry of the fixed town table (CityCatalog.cities) and of the extra counties CountyHelper
 * generates: id, prefecture key (the ASCII key the ids are built from, e.g. "jingji"), town name,
 * region index, rank (府城 or 县城), map position and the name of the prefecture administration
 * (e.g. 京兆府). CityRules turns each seed into a Town.
 */
package app.chronicle.model

data class TownSeed(
    val id: String,
    val prefecture: String,
    val name: String,
    val region: Int,
    val rank: String,
    val lon: Double,
    val lat: Double,
    val administration: String,
)
