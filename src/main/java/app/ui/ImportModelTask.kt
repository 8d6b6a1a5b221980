/*
 * Imports a user-picked model file while holding manager.inferenceLock for the whole operation.
 * The stream is first copied to import.part in 64 KiB chunks. The copy is then checked with
 * checkGgufModel, hashed, and renamed onto modelFile. The hash and the active model name are
 * stored in prefs. Every failure, including an oversized file or a failed rename, ends as a status
 * message and not a thrown error.
 */
package app.ui

import android.net.Uri
import app.ui.ModelFiles.checkGgufModel
import app.ui.ModelFiles.fileSha256
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

// 将所选文件复制为本地模型：先写入临时文件，校验后再改名保存。
class ImportModelTask(
    private val manager: LocalModelManager,
    private val uri: Uri
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        try {
            manager.inferenceLock.withLock {
                val temp = File(manager.modelDir, "import.part")
                try {
                    val input = manager.application.contentResolver.openInputStream(uri)
                        ?: error("无法打开所选文件")
                    val digestable = input.use { openedInput ->
                        temp.outputStream().use { output ->
                            val buffer = ByteArray(1 shl 16)
                            var total = 0L
                            while (true) {
                                val count = openedInput.read(buffer)
                                if (count < 0) break
                                total += count
                                // The limit is checked before the write, so the chunk that pushes
                                // the total past 8 GiB is never written.
                                require(total <= 8_589_934_592L) { "模型超过 8 GiB 上限" }
                                output.write(buffer, 0, count)
                            }
                        }
                        temp
                    }
                    checkGgufModel(digestable)
                    val sha = fileSha256(digestable) {}
                    require(digestable.renameTo(manager.modelFile)) { "无法保存模型" }
                    manager.prefs.edit()
                        .putString("sha", sha)
                        .putString("active", "本地导入模型").apply()
                    manager.updateStatus("导入完成；兼容性以实际加载为准")
                } finally {
                    // After a successful rename the temp path no longer exists, so this delete
                    // only has effect after a failure.
                    temp.delete()
                }
            }
        } catch (error: Exception) {
            manager.updateStatus("导入失败：${error.message}")
        }
    }
}
