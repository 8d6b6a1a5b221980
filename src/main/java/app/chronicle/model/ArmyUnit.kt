/*
 * Serialized through ArmyUnitSerializer, which omits the four defaulted fields when they hold
 * these values.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = ArmyUnitSerializer::class)
data class ArmyUnit(
    val id: String,
    @JvmField
    val name: String,
    val region: Int,
    val commander: Int = -1,
    val soldiers: Int,
    val training: Int = 40,
    val morale: Int = 60,
    val supply: Int = 70,
)
