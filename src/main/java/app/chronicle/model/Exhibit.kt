/*
 * An exhibit whose score is zero unless it is verified, authentic and not coerced; in that case
 * its kind gives 40, 35 or 25.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = ExhibitSerializer::class)
data class Exhibit(
    val id: String,
    val kind: String,
    val title: String,
    val detail: String,
    val source: Int,
    val authentic: Boolean,
    val verified: Boolean = false,
    val coerced: Boolean = false,
) {
    companion object

    fun scoreValue(): Int = if (!verified || !authentic || coerced) {
        0
    } else when (kind) {
        "账册" -> 40
        "实物" -> 35
        else -> 25
    }
}
