package app.chronicle.model

/** Counsel text, tagged with the model, context size and thread count that produced it. */
data class Advice(
    val model: ModelSpec?,
    val context: Int,
    val threads: Int,
    val text: String
)
