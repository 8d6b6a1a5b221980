/*
 * Keeps the encounter list, the last encounter day and a serial. Every field has a default, so an
 * empty object decodes.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class AdventureState(
    val encounters: List<Encounter> = emptyList(),
    val lastEncounterDay: Int = -30,
    val serial: Int = 0
)
