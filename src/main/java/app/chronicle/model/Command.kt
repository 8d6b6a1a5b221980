/*
 * A serializable command in which only type is required; every other field has a default, so the
 * input may omit it when decoding.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = CommandSerializer::class)
data class Command(
    val type: String,
    val region: Int = 0,
    val mode: String = "微服私访",
    val disguise: String = "商人",
    val companion: Int = 2,
    val regent: Int = 0,
    val objective: String = "财政审计",
    val days: Int = 30,
    val target: String = "",
    val level: Int = 0,
    val text: String = ""
)
