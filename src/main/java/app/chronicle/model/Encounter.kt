package app.chronicle.model

import kotlinx.serialization.Serializable

/** 一次相遇的记录：对象、地区、日期及之后的关系状态。 */
@Serializable(with = EncounterSerializer::class)
data class Encounter(
    val person: Int, val region: Int, val day: Int, val gender: String,
    val knowsIdentity: Boolean = false, val recruited: Boolean = false,
    val relationship: String = "初识", val forced: Boolean = false, val released: Boolean = false
)
