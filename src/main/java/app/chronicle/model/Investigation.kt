/*
 * Holds one investigation as an immutable serializable record: the facts fixed when it opens, plus
 * progress fields that start at their defaults.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

/**
 * Only the fields before accepted are required, so a decoded record may omit the rest. Changing a
 * record means building a new instance, for example with copy.
 */
@Serializable
data class Investigation(
    val id: String,
    val blueprint: String,
    val town: String,
    val openedDay: Int,
    val venue: String,
    val accused: Int,
    val culprit: Int,
    val witness: Int,
    val truth: String,
    val motive: String,
    val accepted: Boolean = false,
    val exhibits: List<Exhibit> = emptyList(), // 已出示证物
    val contradictions: Int = 0,
    val protectedWitness: Boolean = false,
    val revealedCulprit: Boolean = false,
    val resolved: Boolean = false,
    val verdict: String = "",                 // 结案凭据
    val closedDay: Int = -1,
    val revisitDay: Int = -1,                 // 真相复验日
    val followup: String = "",
    val grievancePerson: Int = -1
)
