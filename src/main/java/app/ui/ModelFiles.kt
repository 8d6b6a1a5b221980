/*
 * Checks local model files. checkGgufModel rejects a file whose size or fixed header is out of
 * bounds, and fileSha256 hashes a file in chunks while letting the caller stop between reads.
 */
package app.ui

import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.MessageDigest

object ModelFiles {

    @JvmStatic
    fun checkGgufModel(f: File) {
        require(f.exists()) { "模型不存在或大小不受支持" }
        // The minimum of 24 is the header read below, two 4-byte ints and two 8-byte longs, all
        // little-endian; the maximum is 8 GiB.
        require(f.length() in 24..8_589_934_592L) { "模型不存在或大小不受支持" }
        RandomAccessFile(f, "r").use { raf ->
            val header = ByteArray(24).also { raf.readFully(it) }
            val bb = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            require(bb.int == 0x46554747) { "不是 GGUF 文件" }
            require(bb.int in 2..3) { "不支持的 GGUF 版本" }
            val tensors = bb.long
            val kvs = bb.long
            require(tensors in 1L..10_000L && kvs in 1L..10_000L) { "GGUF 元数据无效" }
        }
    }

    @JvmStatic
    fun fileSha256(file: File, checkpoint: () -> Unit): String {
        val d = MessageDigest.getInstance("SHA-256")
        file.inputStream().use { s ->
            val buffer = ByteArray(65_536)
            while (true) {
                // Called before every 64 KiB read, including the read that reaches end of stream;
                // a throwing checkpoint ends the hashing and closes the stream.
                checkpoint()
                val n = s.read(buffer)
                if (n < 0) break
                d.update(buffer, 0, n)
            }
        }
        return d.digest().joinToString("") { "%02x".format(it) }
    }
}
