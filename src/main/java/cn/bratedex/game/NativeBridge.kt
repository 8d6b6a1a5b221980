/*
 * Kotlin entry points into the native library "chronicle", which is loaded once when the object is
 * first used. Prompts and results cross as UTF-8 byte arrays, and generateStreaming also takes a
 * NativeTokenSink.
 */
package cn.bratedex.game

object NativeBridge {
    init {
        System.loadLibrary("chronicle")
    }

    external fun load(modelPath: String, threads: Int, contextTokens: Int): Boolean
    external fun unload()
    external fun cancel()
    external fun countTokens(promptUtf8: ByteArray): Int

    external fun formatChat(roles: Array<String>, contents: Array<ByteArray>, preferredTemplate: String): ByteArray?

    external fun generate(promptUtf8: ByteArray, maxTokens: Int, timeoutMillis: Int): ByteArray?
    external fun generateStreaming(
        promptUtf8: ByteArray,
        maxTokens: Int,
        timeoutMillis: Int,
        sink: NativeTokenSink,
    ): ByteArray?
}
