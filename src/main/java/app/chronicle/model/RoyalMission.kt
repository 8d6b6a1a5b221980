package app.chronicle.model

import kotlinx.serialization.Serializable

/** An order issued against a target, recorded together with its outcome. */
@Serializable
data class RoyalMission(
    val id: String,
    val target: String,
    /** The target's generation at the time the order was issued. */
    val targetGeneration: Int,
    val organization: String,
    val kind: String,
    val reward: Long,
    val due: Int,
    val issued: Int,
    val result: String = ""
)
