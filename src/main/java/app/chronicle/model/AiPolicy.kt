/*
 * Serializable AI policy: a type string plus a region defaulting to 0.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = AiPolicySerializer::class)
data class AiPolicy(
    val type: String,
    val region: Int = 0
)
