/*
 * Pulls a character's reply out of the text a local model streams. A Dialogue collects the decoded
 * pieces of one generation; ReplyExtractor.extract adds a piece and returns the reply so far, cleaned:
 * cut where the model ends its turn or starts another speaker's line (a chat-template marker, or a new
 * line opened by the player, the ruler or a role name), without leftover template tags, without the
 * character's own "name：" prefix, capped at the 1200 characters a dialogue record holds. It returns
 * null while that reply is empty or unchanged, so the screen only hears of new text.
 */
package game

import app.chronicle.model.Person
import app.chronicle.model.World
import app.chronicle.model.stripPromptTags

/** The streamed text of one reply by [speaker]. */
class Dialogue(val speaker: Person) {
    val raw = StringBuilder()

    /** The reply as last returned by [ReplyExtractor.extract]. */
    var reply: String = ""
        internal set

    /** The model ended its turn; later pieces are not part of the reply. */
    var ended: Boolean = false
        internal set
}

object ReplyExtractor {
    private const val LIMIT = 1200
    private val turnMarkers = listOf(
        "<|im_end|>", "<|im_start|>", "<|eot_id|>", "<|start_header_id|>", "<|end_of_text|>",
        "<end_of_turn>", "<start_of_turn>", "</s>", "<|user|>", "<|assistant|>", "<|system|>", "<|endoftext|>",
    )

    fun extract(world: World, dialogue: Dialogue, piece: String): String? {
        if (dialogue.ended) return null
        dialogue.raw.append(piece)
        var text = dialogue.raw.toString()
        val markerAt = turnMarkers.mapNotNull { m -> text.indexOf(m).takeIf { it >= 0 } }.minOrNull()
        if (markerAt != null) {
            text = text.substring(0, markerAt)
            dialogue.ended = true
        }
        // A new line that opens with another speaker's name and a colon is the model writing the next turn.
        val others = listOf(world.ruler, "用户", "玩家", "陛下", "user", "assistant", "system").filter { it.isNotBlank() }
        val speakerLine = Regex("\\n\\s*(" + others.joinToString("|") { Regex.escape(it) } + ")\\s*[:：]")
        speakerLine.find(text)?.let {
            text = text.substring(0, it.range.first)
            dialogue.ended = true
        }
        val name = Regex.escape(dialogue.speaker.name)
        val cleaned = stripPromptTags(text).trimStart()
            .replace(Regex("^(?:assistant\\s*\\n|" + name + "\\s*[:：])\\s*"), "")
            .trim()
            .take(LIMIT)
        if (cleaned.isEmpty() || cleaned == dialogue.reply) return null
        dialogue.reply = cleaned
        return cleaned
    }
}
