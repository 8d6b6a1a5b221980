/*
 * A member of the ruler's household. The fields, their order and their defaults are those
 * FamilyMemberSerializer writes and reads: id, name, role and bornDay are required; a member is
 * alive and willing by default, with relationship 68 and health 80, and diedDay stays null until
 * the member dies. Ages are whole 360-day years counted from bornDay.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = FamilyMemberSerializer::class)
data class FamilyMember(
    val id: Int,
    val name: String,
    val role: String,
    val bornDay: Int,
    val alive: Boolean = true,
    val willing: Boolean = true,
    val relationship: Int = 68,
    val health: Int = 80,
    val diedDay: Int? = null,
) {
    /** Age in whole years on the given day. */
    fun age(day: Int): Int = (day - bornDay) / 360
}
