/*
 * Pairs a reply's text with its source string; no serializer is attached.
 */
package app.chronicle.model

data class SpokenReply(
    val text: String,
    val source: String,
)
