/*
 * Receives byte chunks from a native token source, decodes each chunk as UTF-8 text, and hands it
 * to ReplyExtractor along with the world and dialogue. Any non-null reply is forwarded to onReply.
 */
package app.ui

import cn.bratedex.game.NativeTokenSink
import coroutines.CoroutineHelper
import game.Dialogue
import game.ReplyExtractor
import app.chronicle.model.World
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction
import kotlin.coroutines.CoroutineContext

class TokenDecoderSink(
    val context: CoroutineContext,
    val world: World,
    val dialogue: Dialogue,
    val onReply: (String) -> Unit,
) : NativeTokenSink {

    private val decoder =
        Charsets.UTF_8.newDecoder()
            .onMalformedInput(CodingErrorAction.IGNORE)
            .onUnmappableCharacter(CodingErrorAction.IGNORE)
    private var pending = ByteArray(0)

    override fun onProgress(bytes: ByteArray) {
        // The coroutine context is checked first, before any decoding or callback runs.
        CoroutineHelper.ensureActive(context)
        // One decoder is kept across chunks. IGNORE drops malformed or unmappable bytes
        // instead of throwing; a chunk that ends partway through a character keeps those
        // trailing bytes and prepends them to the next chunk.
        val input = ByteBuffer.wrap(pending + bytes)
        val out = CharBuffer.allocate(input.remaining())
        decoder.decode(input, out, false)
        pending = ByteArray(input.remaining()).also { input.get(it) }
        out.flip()
        val text = out.toString()
        // A null result means no reply was found, and onReply is not called.
        ReplyExtractor.extract(world, dialogue, text)?.let(onReply)
    }
}
