/*
 * Holds militia units and a flag marking whether they have been set up.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
public data class LocalDefense(
    val units: List<Militia> = emptyList(),
    val initialized: Boolean = false
)
