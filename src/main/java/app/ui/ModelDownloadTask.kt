/*
 * Downloads a model file into the app's models directory, resuming a partial "qwen.part" file when
 * the spec saved in preferences matches the current one. It then checks the SHA-256 and GGUF
 * format before renaming the file to "active.gguf". Each URL from resolveSourceUrls is tried in
 * turn, and a failure keeps the partial bytes for the next source. Progress goes through
 * ModelDownloadService.notifyProgress, while the cancelled flag and activeConnection let a pause
 * stop the loop. The service always leaves the foreground and stops itself at the end.
 */
package app.ui

import android.app.Service
import cn.bratedex.game.ModelDownloadService
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.ModelSpec
import app.ui.ModelDownloader.activeConnection
import app.ui.ModelDownloader.cancelled
import app.ui.ModelDownloader.resolveSourceUrls
import app.ui.ModelFiles.checkGgufModel
import app.ui.ModelFiles.fileSha256
import hub.hubUrl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.io.File
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL

internal class ModelDownloadTask(
    private val service: ModelDownloadService,
    private val spec: ModelSpec,
    private val source: String,
) {
    suspend fun run(workerScope: CoroutineScope) {
        val directory = File(service.filesDir, "models").apply { mkdirs() }
        val partFile = File(directory, "qwen.part")
        val activeFile = File(directory, "active.gguf")
        val preferences = service.getSharedPreferences("inference", android.content.Context.MODE_PRIVATE)
        try {
            val savedSpec = runCatching {
                GameJsonCodec.json.decodeFromString(ModelSpec.serializer(), preferences.getString("pending-spec", null).orEmpty())
            }.getOrNull()
            // The partial file is dropped when no readable spec was saved, when the hash or size
            // differs, or when the part is already longer than the target, since those bytes
            // cannot belong to this model.
            if (savedSpec?.sha256 != spec.sha256 || savedSpec == null || savedSpec.bytes != spec.bytes || partFile.length() > spec.bytes) {
                partFile.delete()
            }
            // The new spec is committed synchronously before any bytes are fetched, so a later run
            // can tell whether the part file matches.
            preferences.edit()
                .putString("pending", spec.fileId)
                .putString("pending-spec", GameJsonCodec.json.encodeToString(ModelSpec.serializer(), spec))
                .putString("download-source", source)
                .commit()
            // Example: a 1,000 MB model with 400 MB on disk needs 600 MB plus 50 MiB of headroom
            // free, otherwise require throws and the outer catch reports it.
            val missingBytes = spec.bytes - if (partFile.exists()) partFile.length() else 0L
            require(directory.usableSpace > missingBytes + 50L * 1024L * 1024L) { "空间不足，需预留完整模型与校验空间" }
            var lastError: Exception? = null
            var completed = false
            for (url in resolveSourceUrls(spec, source)) {
                if (cancelled.get()) break
                try {
                    val host = URL(url).host
                    // The length is read again for each source because a failed earlier source may
                    // have appended bytes.
                    var downloaded = if (partFile.exists()) partFile.length() else 0L
                    if (downloaded < spec.bytes) {
                        val connection = (hubUrl(url).openConnection() as HttpURLConnection).also { activeConnection = it }
                        connection.connectTimeout = 20_000; connection.readTimeout = 20_000
                        connection.setRequestProperty("Cache-Control", "no-cache")
                        // The request resumes from the current length, for example "bytes=400-"
                        // when 400 bytes are on disk.
                        if (downloaded > 0L) connection.setRequestProperty("Range", "bytes=$downloaded-")
                        try {
                            val code = connection.responseCode
                            require(code == 200 || code == 206) { "$host 返回$code" }
                            // A 200 means the server ignored the range, so writing restarts at
                            // zero. A 206 must echo the requested start in Content-Range, or the
                            // appended bytes would be misaligned.
                            if (code == 200) downloaded = 0L else require(connection.getHeaderField("Content-Range")?.contains("bytes $downloaded-") == true) { "续传范围不匹配" }
                            RandomAccessFile(partFile, "rw").use { destination ->
                                if (downloaded == 0L) destination.setLength(0L)
                                destination.seek(downloaded)
                                connection.inputStream.use { input ->
                                    val buffer = ByteArray(64 * 1024)
                                    var chunkIndex = 0
                                    while (!cancelled.get()) {
                                        workerScope.ensureActive()
                                        val read = input.read(buffer)
                                        if (read < 0) break
                                        downloaded += read
                                        // The download fails before any byte past the expected
                                        // size is written.
                                        require(downloaded <= spec.bytes) { "文件超出清单大小" }
                                        destination.write(buffer, 0, read)
                                        // A progress update goes out every 16 chunks, about every
                                        // 1 MiB with the 64 KiB buffer.
                                        if (chunkIndex++ % 16 == 0) ModelDownloadService.notifyProgress(service, "$host · ${downloaded / 1_048_576L}/${spec.bytes / 1_048_576L}MiB", downloaded.toFloat() / spec.bytes, 10)
                                    }
                                }
                                // The data is flushed to the device so the resume offset taken
                                // from length() matches what is stored.
                                destination.fd.sync()
                            }
                        } finally {
                            connection.disconnect(); activeConnection = null
                        }
                    }
                    if (!cancelled.get()) {
                        // A short download keeps the part file and throws into the catch, which
                        // moves on to the next source.
                        require(downloaded == spec.bytes) { "下载未完整，保留断点" }
                        ModelDownloadService.notifyProgress(service, "正在校验SHA-256", 1f, 10)
                        // On a hash mismatch the part file is deleted, so the next attempt starts
                        // from zero.
                        if (fileSha256(partFile) { } != spec.sha256) {
                            partFile.delete()
                            throw IllegalStateException("完整性校验失败，拒绝安装")
                        }
                        if (!cancelled.get()) {
                            checkGgufModel(partFile)
                            check(partFile.renameTo(activeFile)) { "无法安装已校验文件" }
                            preferences.edit().putString("sha", spec.sha256).putString("active", spec.label).commit()
                            service.updateProgress("${spec.label}下载完成，校验通过", false, 1f, true)
                            completed = true
                        }
                    }
                    // Every path that reaches this line, cancellation included, ends the source
                    // loop.
                    break
                } catch (error: Exception) {
                    lastError = error
                    if (!cancelled.get()) ModelDownloadService.notifyProgress(service, "当前源失败，保留断点并尝试下一源：${error.message?.take(80)}", 0f, 14)
                }
            }
            if (!completed) {
                val message = if (cancelled.get()) "已暂停；返回模型中心可继续" else "下载失败：${lastError?.message?.take(160)}；可切源继续"
                ModelDownloadService.notifyProgress(service, message, 0f, 12)
            }
        } catch (error: Exception) {
            ModelDownloadService.notifyProgress(service, if (cancelled.get()) "已暂停，断点已保留" else "传输未完成：${error.message}", 0f, 12)
        } finally {
            // STOP_FOREGROUND_DETACH keeps the last notification visible after the service stops.
            service.stopForeground(Service.STOP_FOREGROUND_DETACH)
            service.stopSelf()
        }
    }
}
