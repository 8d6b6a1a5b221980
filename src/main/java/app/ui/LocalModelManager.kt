/*
 * The local model manager (GameViewModel.repository, MainActivity's vm.inner): everything about the
 * on-device language model. It owns the "inference" preferences, the model files under
 * filesDir/models (active.gguf, qwen.part, import.part), the native engine behind NativeBridge (load,
 * unload, generation and its cancellation, all under one lock so they never overlap), the model
 * card's ModelState, the device advice of the model centre, installs through ModelDownloader's
 * foreground download, and hub browsing (search and file lists) through the hub client. Its own
 * coroutine scope outlives the screens; GameViewModel.onCleared detaches, stops and releases it.
 */
package app.ui

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import androidx.compose.runtime.MutableFloatState
import androidx.core.content.edit
import app.chronicle.model.ActionLabels
import app.chronicle.model.Advice
import app.chronicle.model.DialogueRecord
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.HubRepository
import app.chronicle.model.ModelCatalog
import app.chronicle.model.ModelSpec
import app.chronicle.model.Person
import app.chronicle.model.PolicyParser
import app.chronicle.model.PolicyPlan
import app.chronicle.model.SpokenReply
import app.chronicle.model.World
import app.chronicle.model.describePersona
import app.chronicle.model.stripPromptTags
import cn.bratedex.game.NativeBridge
import game.Dialogue
import hub.HubClient
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalModelManager(@JvmField val application: Application) {

    @JvmField
    val prefs: SharedPreferences = application.getSharedPreferences("inference", Context.MODE_PRIVATE)

    @JvmField
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Guards the native engine and the model files: load, unload, generation, import and removal. */
    @JvmField
    val inferenceLock = Mutex()

    @JvmField
    val modelDir: File = File(application.filesDir, "models").apply { mkdirs() }

    @JvmField
    val modelFile = File(modelDir, "active.gguf")

    @JvmField
    val partialDownloadFile = File(modelDir, "qwen.part")

    @JvmField
    val state = MutableStateFlow(ModelState(exists = modelFile.exists(), paused = partialDownloadFile.exists()))

    /** The activity is started: a load may run now; otherwise it waits in [pendingReload]. */
    @JvmField
    @Volatile
    var ready = false

    /** A load was asked for while the activity was stopped; onStart runs [initializeModel]. */
    @JvmField
    @Volatile
    var pendingReload = false

    /** Set when the owning view model is cleared; nothing new is loaded afterwards. */
    @JvmField
    val closed = AtomicBoolean(false)

    /** The hub client; reset() aborts its running request. */
    @JvmField
    val requestGate: HubClient = HubClient()

    /** The hub browse state of the model centre's search tab (search results, one repository's files). */
    @JvmField
    val chatState = MutableStateFlow(HubState())

    /** Bumped for every hub request; a request whose id is no longer current drops its result. */
    @Volatile
    var requestId = 0

    /** The running hub request (search or file list). */
    var taskJob: Job? = null

    private var loadJob: Job? = null
    private var downloadWatch: Job? = null

    /** The same lock as [inferenceLock] (RemoveLocalModelAction's name for it). */
    val mutex: Mutex get() = inferenceLock

    val preferences: SharedPreferences get() = prefs

    init {
        // The download service reports through ModelDownloader's state; StateCollector mirrors it into
        // the model card and starts the auto-load after a completed download.
        downloadWatch = scope.launch { collectEvents(this@LocalModelManager) }
    }

    // ---- inference ----

    fun isLoaded(): Boolean = state.value.loaded

    /** A model is loaded and can answer (text submissions and narration use it). */
    fun isReady(): Boolean = isLoaded() && !closed.get()

    val threads: Int get() = prefs.getInt("threads", defaultThreads()).coerceIn(1, 8)
    val contextSize: Int get() = prefs.getInt("context", 1024).coerceIn(512, 2048)
    val chatTemplate: String get() = prefs.getString("chat-template", "auto") ?: "auto"

    fun updateStatus(message: String, working: Boolean = false) {
        state.update {
            it.copy(status = message, working = working, exists = modelFile.exists(), paused = partialDownloadFile.exists())
        }
    }

    /** Loads the installed model (onStart's deferred request). */
    fun initializeModel() = verifyAndLoad()

    /** Checks the installed file (GGUF header, the SHA-256 recorded at install) and loads it into the engine. */
    fun verifyAndLoad() {
        if (closed.get()) return
        loadJob?.cancel()
        loadJob = scope.launch { load() }
    }

    private suspend fun load(): Boolean = inferenceLock.withLock {
        val context = currentCoroutineContext()
        state.update { it.copy(loading = true, status = "正在校验并加载本地模型…") }
        try {
            ModelFiles.checkGgufModel(modelFile)
            val expected = prefs.getString("sha", null)
            val actual = ModelFiles.fileSha256(modelFile) { context.ensureActive() }
            require(expected != null && expected == actual) { "模型文件与安装记录不符，请重新下载或导入" }
            runCatching { NativeBridge.unload() }
            val threads = threads
            val contextSize = contextSize
            check(NativeBridge.load(modelFile.path, threads, contextSize)) { "模型架构或格式不受支持" }
            val name = prefs.getString("active", null) ?: "本地模型"
            state.update {
                it.copy(loaded = true, loading = false, exists = true, status = "已加载：$name · 上下文$contextSize · 线程$threads")
            }
            true
        } catch (cancelled: CancellationException) {
            state.update { it.copy(loading = false, status = "已取消加载") }
            throw cancelled
        } catch (error: Exception) {
            state.update {
                it.copy(loaded = false, loading = false, exists = modelFile.exists(), status = "加载失败：${error.message}；保留规则模式")
            }
            false
        } catch (error: LinkageError) {
            state.update { it.copy(loaded = false, loading = false, status = "本地推理库不可用：${error.message}") }
            false
        }
    }

    /**
     * Makes sure a model answers the next chat: the loaded one, else the installed one when "auto-load-chat"
     * allows it. Throws with the reason when there is none, and the chat falls back to its rule template.
     */
    suspend fun ensureDefaultModelLoaded() {
        if (isLoaded()) return
        loadJob?.takeIf { it.isActive }?.join()
        if (isLoaded()) return
        check(modelFile.exists()) { "未安装本地模型，使用规则模板" }
        check(prefs.getBoolean("auto-load-chat", true)) { "本地模型未加载（发送时自动加载已关闭）" }
        check(!closed.get()) { "模型管理已关闭" }
        check(load()) { state.value.status }
    }

    /**
     * Generates [person]'s reply to [userText] with the loaded model: the persona as the system turn, the
     * earlier [history] and the message, in the chat template chosen in the settings. Pieces stream through
     * TokenDecoderSink into the reply extractor and on to [onPartial]; cancelling the calling coroutine
     * stops the engine (CancelPollingLoop).
     */
    suspend fun generateReply(
        world: World,
        person: Person,
        history: List<DialogueRecord>,
        userText: String,
        onPartial: (String) -> Any?,
    ): SpokenReply {
        val context = currentCoroutineContext()
        val dialogue = Dialogue(person)
        val produced = withContext(Dispatchers.IO) { inferenceLock.withLock {
            check(isLoaded()) { "本地模型未加载" }
            var earlier = history
            var prompt = chatPrompt(describePersona(person, world), earlier, userText)
            // Older turns give way until the prompt leaves room for the reply in the context.
            while (earlier.isNotEmpty() && NativeBridge.countTokens(prompt) + REPLY_TOKENS > contextSize) {
                earlier = earlier.drop(1)
                prompt = chatPrompt(describePersona(person, world), earlier, userText)
            }
            val poller = scope.launch { CancelPollingLoop(context).run(this) }
            try {
                NativeBridge.generateStreaming(prompt, REPLY_TOKENS, REPLY_TIMEOUT_MS, TokenDecoderSink(context, world, dialogue) { onPartial(it) })
            } finally {
                poller.cancel()
            }
        } }
        context.ensureActive()
        checkNotNull(produced) { "本地模型未完成生成" }
        check(dialogue.reply.isNotBlank()) { "本地模型未生成有效回复" }
        return SpokenReply(dialogue.reply, "model")
    }

    private fun chatPrompt(system: String, history: List<DialogueRecord>, userText: String): ByteArray {
        val roles = ArrayList<String>()
        val contents = ArrayList<ByteArray>()
        roles += "system"
        contents += system.toByteArray()
        for (record in history) {
            roles += if (record.role == "user") "user" else "assistant"
            contents += stripPromptTags(record.text).toByteArray()
        }
        roles += "user"
        contents += stripPromptTags(userText.trim().take(400)).toByteArray()
        return NativeBridge.formatChat(roles.toTypedArray(), contents.toTypedArray(), chatTemplate)
            ?: error("聊天模板不可用：$chatTemplate")
    }

    /** Narration: the model retells the settled facts the prompt gives (NarrativePromptBuilder). */
    suspend fun summarize(prompt: String): String {
        val context = currentCoroutineContext()
        val produced = inferenceLock.withLock {
            check(isLoaded()) { "本地模型未加载" }
            withContext(Dispatchers.IO) {
                val formatted = NativeBridge.formatChat(
                    arrayOf("system", "user"),
                    arrayOf(prompt.toByteArray(), "请据以上已结算事实，演绎当前局势。".toByteArray()),
                    chatTemplate,
                ) ?: error("聊天模板不可用：$chatTemplate")
                val poller = scope.launch { CancelPollingLoop(context).run(this) }
                try {
                    NativeBridge.generate(formatted, NARRATION_TOKENS, NARRATION_TIMEOUT_MS)
                } finally {
                    poller.cancel()
                }
            }
        }
        context.ensureActive()
        val text = stripPromptTags(checkNotNull(produced) { "本地模型未完成演绎" }.toString(Charsets.UTF_8)).trim()
        check(text.isNotEmpty()) { "本地模型未生成演绎" }
        return text
    }

    /**
     * The local model reads a free-text decree as standard policies (LoadCoroutine / the decree preview):
     * it is asked for the JSON plan PolicyParser takes (one to three known command types, region 0-3), and
     * PolicyParser checks and runs it against [world]. A reply without a valid plan throws.
     */
    suspend fun doParseSave(text: String, world: World): PolicyPlan {
        val context = currentCoroutineContext()
        val types = ActionLabels.labels.entries.joinToString("、") { "${it.key}=${it.value}" }
        val system = "把君主的旨意映射为标准政策。只输出一行JSON：{\"commands\":[{\"type\":\"类型\",\"region\":0}]}，" +
            "1到3条；type只能取以下之一：$types；region取0到3。不输出其他文字。"
        val produced = inferenceLock.withLock {
            check(isLoaded()) { "本地模型未加载" }
            withContext(Dispatchers.IO) {
                val prompt = NativeBridge.formatChat(
                    arrayOf("system", "user"),
                    arrayOf(system.toByteArray(), stripPromptTags(text.trim().take(600)).toByteArray()),
                    chatTemplate,
                ) ?: error("聊天模板不可用：$chatTemplate")
                val poller = scope.launch { CancelPollingLoop(context).run(this) }
                try {
                    NativeBridge.generate(prompt, PLAN_TOKENS, PLAN_TIMEOUT_MS)
                } finally {
                    poller.cancel()
                }
            }
        }
        context.ensureActive()
        val reply = checkNotNull(produced) { "本地模型未完成解析" }.toString(Charsets.UTF_8)
        val start = reply.indexOf('{')
        val end = reply.lastIndexOf('}')
        require(start >= 0 && end > start) { "本地模型未给出政策清单" }
        return PolicyParser.parsePolicy(reply.substring(start, end + 1), world)
    }

    /** Asks the engine to stop the reply it is producing. */
    fun cancelGeneration() {
        runCatching { NativeBridge.cancel() }
    }

    /** Drops work that has not finished: a pending or running load, and the running reply. */
    fun cancelPending() {
        pendingReload = false
        loadJob?.cancel()
        cancelGeneration()
    }

    /** The game session was abandoned (GameViewModel.cancelAll): the running reply stops. */
    fun stop() = cancelGeneration()

    /** Stops mirroring the download state into this manager. */
    fun detach() {
        downloadWatch?.cancel()
        downloadWatch = null
    }

    /** Unloads the engine under the lock and ends this manager's scope (NativeUnloader). */
    suspend fun release() = NativeUnloader(this).unload()

    // ---- model centre: device advice and settings ----

    private fun memory(): ActivityManager.MemoryInfo =
        ActivityManager.MemoryInfo().also { application.getSystemService(ActivityManager::class.java)?.getMemoryInfo(it) }

    private fun defaultThreads() = minOf(4, Runtime.getRuntime().availableProcessors()).coerceAtLeast(1)

    fun deviceSummary(): String {
        val info = memory()
        return "本机：内存约${info.totalMem / MIB}MiB（可用${info.availMem / MIB}MiB）· ${Runtime.getRuntime().availableProcessors()}核 · Android API ${Build.VERSION.SDK_INT}"
    }

    /**
     * Device advice: the largest catalog model whose file fits about a third of the memory (the engine
     * also needs its context and the game its own), the context the remaining memory allows, and one
     * thread per core up to four.
     */
    fun advise(): Advice {
        val info = memory()
        val budget = minOf(info.totalMem / 3, info.availMem / 2)
        val catalog = ModelCatalog.all()
        val spec = catalog.filter { it.bytes + 256 * MIB <= budget }.maxByOrNull { it.bytes }
        val context = when {
            info.totalMem >= 6L * 1024 * MIB -> 2048
            info.totalMem >= 3L * 1024 * MIB -> 1024
            else -> 512
        }
        val threads = defaultThreads()
        val text = if (catalog.isEmpty()) {
            "内存预算约${budget / MIB}MiB；目录暂无固定清单的模型，请在搜索页选择不超过此预算的 GGUF，或导入本地模型。上下文$context，线程$threads。"
        } else if (spec == null) {
            "内存预算约${budget / MIB}MiB，不足以运行目录中的模型；建议保留规则叙事，或导入更小的 GGUF。"
        } else {
            "内存预算约${budget / MIB}MiB：推荐${spec.label}（${spec.bytes / MIB}MiB），上下文$context，线程$threads。"
        }
        return Advice(spec, context, threads, text)
    }

    fun recommendSettings(): Advice = advise()

    /** Stores the advice's threads and context and shows them on the sliders. */
    fun applyAdvice(advice: Advice, threadCount: MutableFloatState, contextSize: MutableFloatState) {
        setThreadCount(advice.threads)
        setContextSize(advice.context)
        threadCount.floatValue = threads.toFloat()
        contextSize.floatValue = this.contextSize.toFloat()
        updateStatus("已应用推荐设置：上下文${this.contextSize}，线程$threads；下次加载生效", state.value.working)
    }

    fun setThreadCount(count: Int) = prefs.edit { putInt("threads", count.coerceIn(1, 8)) }

    fun setContextSize(tokens: Int) = prefs.edit { putInt("context", tokens.coerceIn(512, 2048)) }

    /** Stores the chat template (one of the five names) and tells the player; UiActionLambda kind 12. */
    fun setChatTemplate(name: String, appState: AppState) = UiActionLambda(this, name, appState, 12).invoke()

    fun setAutoLoadOnSend(enabled: Boolean) = prefs.edit { putBoolean("auto-load-chat", enabled) }

    /** Writes the inference settings now (the sliders store theirs as they move), in their bounds. */
    fun saveSettings() {
        prefs.edit(commit = true) {
            putInt("threads", threads)
            putInt("context", contextSize)
            putString("chat-template", chatTemplate)
            putBoolean("auto-load-chat", prefs.getBoolean("auto-load-chat", true))
        }
    }

    // ---- model centre: install, load, unload, delete ----

    /** Downloads and verifies [spec] in the background service from the chosen source. */
    fun startDownload(spec: ModelSpec, autoLoad: Boolean) {
        try {
            ModelDownloader.startDownload(application, spec, prefs.getString("download-source", "auto") ?: "auto", autoLoad)
        } catch (error: IllegalArgumentException) {
            updateStatus("无法开始下载：${error.message ?: "模型清单无效"}")
        }
    }

    fun install(spec: ModelSpec, autoLoad: Boolean) = startDownload(spec, autoLoad)

    fun setModelSelected(spec: ModelSpec, autoLoad: Boolean) = startDownload(spec, autoLoad)

    fun cancelDownload() = ModelDownloader.cancelDownloads()

    /** The spec of the last download that did not end installed (its part file may resume). */
    fun failedSpec(): ModelSpec? {
        val spec = runCatching {
            GameJsonCodec.json.decodeFromString(ModelSpec.serializer(), prefs.getString("pending-spec", null).orEmpty())
        }.getOrNull() ?: return null
        return spec.takeIf { prefs.getString("sha", null) != it.sha256 || !modelFile.exists() }
    }

    fun loadModel() = verifyAndLoad()

    /** Stops a load in progress (the indeterminate bar's cancel). */
    fun cancelInstall(appState: AppState) = ResetAndLaunchAction(appState, this, 0).invoke()

    fun unloadModel(appState: AppState) = ResetAndLaunchAction(appState, this, 1).invoke()

    fun deleteModel() = SettingsLoaderAction(this, 5).invoke()

    // ---- hub browsing (model centre search tab) ----

    private fun abortHubRequest(): Int {
        requestGate.reset()
        taskJob?.cancel()
        return ++requestId
    }

    /** Searches the hub; [append] continues the current result list from its cursor. */
    fun search(query: String, sort: String, ggufOnly: Boolean, append: Boolean) {
        val current = chatState.value
        val base = if (append) current else HubState(query = query.trim(), sort = sort, ggufOnly = ggufOnly)
        if (base.query.isEmpty() || (append && base.next == null)) return
        val id = abortHubRequest()
        chatState.value = base.copy(busy = true, error = "")
        taskJob = scope.launch { SearchLambda(this@LocalModelManager, base.query, base.sort, base.ggufOnly, append, base, id).invoke(this) }
    }

    fun search(query: String, ggufOnly: Boolean, sortByDownloads: Boolean) =
        search(query, if (sortByDownloads) "downloads" else "lastModified", ggufOnly, false)

    /** Lists a repository's model files; [refresh] continues the selected repository's list from its cursor. */
    fun startTask(path: String, refresh: Boolean) {
        val initial = chatState.value
        if (refresh && (initial.selected == null || initial.fileNext == null)) return
        val id = abortHubRequest()
        chatState.value = initial.copy(busy = true, error = "")
        taskJob = scope.launch { DirectoryLoadJob(refresh, initial, this@LocalModelManager, path, id).invoke(this) }
    }

    fun selectRepository(id: String, refresh: Boolean) = startTask(id, refresh)

    fun openRepository(repository: HubRepository) = startTask(repository.id, false)

    fun loadMoreFiles(repository: HubRepository) = startTask(repository.id, true)

    fun closeRepository() {
        abortHubRequest()
        chatState.update { it.copy(selected = null, files = emptyList(), fileNext = null, busy = false, error = "") }
    }

    fun cancelSearch() {
        abortHubRequest()
        chatState.update { it.copy(busy = false, error = "") }
    }

    fun resetSearch() {
        abortHubRequest()
        chatState.value = HubState()
    }

    private companion object {
        const val MIB = 1_048_576L
        const val REPLY_TOKENS = 256
        const val REPLY_TIMEOUT_MS = 60_000
        const val NARRATION_TOKENS = 384
        const val NARRATION_TIMEOUT_MS = 90_000
        const val PLAN_TOKENS = 160
        const val PLAN_TIMEOUT_MS = 60_000
    }
}
