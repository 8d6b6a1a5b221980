/*
 * Immutable bundle of twelve string fields for one case, with no serialization annotation
 * attached.
 */
package app.chronicle.model

data class CaseBlueprint(
    val id: String,
    val title: String,
    val domain: String,
    val site: String,
    val motive: String,
    val method: String,
    val rumor: String,
    val record: String,
    val physical: String,
    val witness: String,
    val contradiction: String,
    val reform: String,
)
