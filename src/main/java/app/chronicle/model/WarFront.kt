/*
 * The war under way (World.war): the neighbor fought, the army id sent, days at war, battles
 * fought, progress, the enemy's strength and war weariness. The fields, order and defaults are
 * those WarFrontSerializer writes and reads; neighbor, army and enemy are required.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = WarFrontSerializer::class)
data class WarFront(
    val neighbor: Int,
    val army: String,
    val days: Int = 0,
    val battles: Int = 0,
    val progress: Int = 0,
    val enemy: Int,
    val weariness: Int = 0,
)
