/*
 * Serializable data class describing a garrison; state defaults to empty, commander and governor
 * to -1, training, morale and supply to fixed starting values.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class Garrison(
    val id: String,
    val name: String,
    val kind: String,
    val home: String,
    val state: String = "",
    val commander: Int = -1,
    val governor: Int = -1,
    val soldiers: Int,
    val training: Int = 35,
    val morale: Int = 60,
    val supply: Int = 65
)
