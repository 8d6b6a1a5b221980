/*
 * Serializable record keyed by a required name, with defaults for generation, person, alive,
 * captive and security.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class ForeignCrown(
    val name: String,
    val generation: Int = 1,
    val person: Int = -1,
    val alive: Boolean = true, val captive: Boolean = false, val security: Int = 55,
)
