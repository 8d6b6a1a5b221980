/*
 * The player's settings that travel with a world (World.settings). encounters lets a ruler who has
 * arrived on a journey meet new people on the road (TurnEngine.advanceTurns); it is on by default.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class WorldSettings(
    val encounters: Boolean = true,
)
