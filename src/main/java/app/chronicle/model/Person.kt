/*
 * One character of the world: minister, official, witness, traveller met on the road or a family
 * member's own identity. The first nine fields are what every rule that creates a person passes
 * (TurnEngine, CountyHelper, CityRules, TurnAdvancer, RoyalEvents and the new-game setup). Ages
 * are counted in quarters (72 quarters is 18 years), and the four attitudes toward the ruler
 * (trust, suspicion, hostility, fear) run from 0 to 100. memories keeps the latest lines the rules
 * append (they keep the last eight).
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Person(
    val id: Int,
    @JvmField
    val name: String,
    @JvmField
    val role: String,
    val faction: Int,
    val ageQuarters: Int,
    val ability: Int,
    val loyalty: Int,
    val stance: String,
    val goal: String,
    val alive: Boolean = true,
    val trust: Int = 50,
    val suspicion: Int = 0,
    val hostility: Int = 0,
    val fear: Int = 0,
    val memories: List<String> = emptyList(),
)
