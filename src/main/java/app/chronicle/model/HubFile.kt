/*
 * Records a hub file's path, byte size, SHA-256 digest and blocked value.
 */
package app.chronicle.model

data class HubFile(
    val path: String,
    val bytes: Long,
    val sha256: String,
    val blocked: String,
)
