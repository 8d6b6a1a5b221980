/*
 * A plain data record of hub repository metadata, not marked @Serializable.
 */
package app.chronicle.model

data class HubRepository(
    val id: String, val license: String, val downloads: Long, val task: String, val gated: Boolean, val revision: String
)
