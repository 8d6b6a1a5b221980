/*
 * Callback passed to NativeBridge.generateStreaming; it receives UTF-8 byte arrays and may throw
 * CharacterCodingException.
 */
package cn.bratedex.game

import java.nio.charset.CharacterCodingException

interface NativeTokenSink {
    @Throws(CharacterCodingException::class)
    fun onProgress(tokenUtf8: ByteArray)
}
