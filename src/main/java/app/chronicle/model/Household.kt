/*
 * Holds household state with defaults: pregnancy not allowed, no pending pregnancy, zero attempts
 * and one preset member.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable data class Household(
    val allowPregnancy: Boolean = false,
    val nextChildName: String = "景宁",
    val members: List<FamilyMember> = listOf(
        FamilyMember(1, "林映书", "成年伴侣", -9720)
    ),
    val pregnancy: Pregnancy? = null,
    val attempts: Int = 0,
)
