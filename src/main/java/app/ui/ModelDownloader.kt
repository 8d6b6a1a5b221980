/*
 * Acts as a process-wide singleton that starts model downloads in a foreground service and
 * publishes their state through stateHolder. startDownload checks its input, marks the state as
 * working, then passes the spec as JSON, the source and the autoLoad flag to ModelDownloadService
 * in an Intent. cancelDownloads raises cancelled and disconnects the stored connection.
 */
package app.ui

import android.app.Application
import android.content.Intent
import cn.bratedex.game.ModelDownloadService
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.ModelSpec
import kotlinx.coroutines.flow.MutableStateFlow
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicBoolean

object ModelDownloader {
    val stateHolder = MutableStateFlow(DownloadState())
    val cancelled = AtomicBoolean(false)
    /**
     * Marked volatile so a connection stored on one thread is seen by cancelDownloads on another.
     */
    @Volatile var activeConnection: HttpURLConnection? = null

    @JvmStatic
    fun cancelDownloads() {
        cancelled.set(true)
        activeConnection?.disconnect()
    }

    val sourceLabels = linkedMapOf(
        "auto" to "自动择源（镜像优先）",
        "modelscope" to "ModelScope（官方Qwen）",
        "hf-mirror" to "HF Mirror",
        "huggingface" to "Hugging Face原站",
    )

    fun startDownload(context: Application, spec: ModelSpec, source: String, autoLoadAfter: Boolean) {
        spec.validate()
        require(source in sourceLabels)
        // For a repo other than the two mapped ones, "modelscope" yields an empty list, so this
        // throws before any state changes.
        require(resolveSourceUrls(spec, source).isNotEmpty()) { "该仓库未映射到ModelScope，请选HF Mirror或原站" }
        // The checks above run even while a download is working; this guard then ignores the new
        // request.
        if (stateHolder.value.working) return
        // Cleared so that a cancel from an earlier run does not stop this one.
        cancelled.set(false)
        stateHolder.value = DownloadState(
            serial = System.currentTimeMillis(),
            message = "正在启动后台模型传输",
            working = true,
            autoLoad = autoLoadAfter,
        )
        val intent = Intent(context, ModelDownloadService::class.java)
            .putExtra("spec", GameJsonCodec.json.encodeToString(ModelSpec.serializer(), spec))
            .putExtra("source", source)
            .putExtra("autoLoad", autoLoadAfter)
        try {
            context.startForegroundService(intent)
        } catch (error: Exception) {
            stateHolder.value = stateHolder.value.copy(
                working = false,
                message = "无法启动下载：${error.message}；可返回前台重试",
            )
        }
    }

    fun resolveSourceUrls(spec: ModelSpec, source: String): List<String> {
        val normalized = spec.downloadUrl.replace("https://huggingface.co/", "https://hf-mirror.com/")
        val modelScope = when (spec.repo) {
            "Qwen/Qwen2.5-0.5B-Instruct-GGUF",
            "Qwen/Qwen2.5-1.5B-Instruct-GGUF" -> "https://modelscope.cn/models/${spec.repo}/resolve/master/${spec.file}"
            else -> null
        }
        return when (source) {
            "modelscope" -> listOfNotNull(modelScope)
            "hf-mirror" -> listOf(normalized)
            "huggingface" -> listOf(spec.downloadUrl)
            else -> listOfNotNull(modelScope, normalized, spec.downloadUrl)
        }
    }

}
