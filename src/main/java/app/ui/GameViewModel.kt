/*
 * Keeps the game screen's state in two StateFlows, one for the game and one for the dialog, and
 * runs the database, the browse repository and the coroutines that act on them. Two IO loops start
 * when the model is built and last for its lifetime. cancelAll is the shared reset: it bumps
 * version, stops the repository, cancels loadJob and saveJob, and clears busy and the dialog
 * reply. startTicker, chooseOption and restart all call it first, so at most one of these sessions
 * runs at a time. Actions go through launchAction, which commits their Outcome to the slot that
 * was current when they were launched.
 */
package app.ui

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import cn.bratedex.core.Invariants
import app.chronicle.model.Outcome
import cn.bratedex.core.Reports
import cn.bratedex.core.Resolver
import app.chronicle.model.Preview
import app.chronicle.model.World
import cn.bratedex.core.WorldQueries
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import android.database.sqlite.SQLiteDatabase
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.chronicle.model.ActionLabels
import app.chronicle.model.CommandParser
import app.chronicle.model.TurnEngine
import app.chronicle.model.copy
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/** Holds the game screen's state, the save database and the jobs that advance the world. */
class GameViewModel(app: Application) : AndroidViewModel(app) {

    val database = ChatEngine(app, "chronicle.db", null, 2)
    val prefs = app.getSharedPreferences("resume-world", Context.MODE_PRIVATE)
    val events = Mutex()

    /** Bumped by [cancelAll] each time the running session is abandoned. */
    @JvmField
    var version = 0L

    var loadJob: Job? = null

    var saveJob: Job? = null

    val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asStateFlow()

    val repository = BrowseRepository(app)

    @JvmField
    val dialogFlow = MutableStateFlow(ChatUiState())
    val dialogState = dialogFlow.asStateFlow()

    /** Incremented for every new request and on [restart]. */
    @JvmField
    val requestCounter = AtomicLong()

    @Volatile
    var active = true

    /** A save write waiting in [saveQueue]; [done] gets its result. */
    private class QueuedWrite(val write: (SQLiteDatabase) -> Unit, val done: CompletableDeferred<Unit>)

    /** Save writes in the order they were made; [drain] runs them one by one. */
    private val saveQueue = Channel<QueuedWrite>(Channel.UNLIMITED)

    init {
        viewModelScope.launch(Dispatchers.IO) { drain() }
        viewModelScope.launch(Dispatchers.IO) { pump() }
    }

    /**
     * Loads [slot]. A save that still holds old-format talk orders (CONVERSE or TALK) gets their
     * reserved funds back, capped at 1,000,000, loses those orders and is written back.
     */
    fun loadMigrated(slot: Int): World? {
        val world = database.loadSave(slot) ?: return null
        var outcome: Outcome? = null
        // Only orders whose action code is exactly "CONVERSE" or "TALK" count.
        val legacy = world.pending.filter { listOf("CONVERSE", "TALK").contains(it.command.type) }
        if (legacy.isNotEmpty()) {
            val refund = legacy.sumOf { it.escrow }
            val resources = world.nation
            // The cap applies to the sum. A treasury of 999,500 with a refund of 800 gives
            // 1,000,300, which is cut down to 1,000,000.
            outcome = Resolver.outcome(
                world,
                world.copy(
                    nation = resources.copy(treasury = (resources.treasury + refund).coerceAtMost(1000000L)),
                    pending = world.pending - legacy.toSet(),
                ),
                "交流规则升级",
                listOf("旧版交流预留资金退回 +" + refund + " 万两（受国库上限约束）"),
                listOf("旧版交流排程已撤销；今后交谈免费、即时、无需冷却。"),
            )
        }
        // A save with no legacy orders is returned unchanged and is not written.
        if (outcome == null) return world
        // The migrated world must pass Invariants.verify before it is written. It is written
        // against the revision that was loaded.
        Invariants.verify(outcome.world)
        database.runInTransaction(SaveTransaction(slot, world.revision, outcome, database, true))
        return outcome.world
    }

    override fun onCleared() {
        repository.detach()
        repository.closed.set(true)
        repository.stop()
        // Release is launched on repository.scope rather than viewModelScope, because
        // viewModelScope is cancelled when the ViewModel is cleared.
        repository.scope.launch { repository.release() }
        database.close()
    }

    /** Abandons the running session: cancels both jobs and clears the pending reply. */
    fun cancelAll() {
        version++
        repository.stop()
        loadJob?.cancel()
        saveJob?.cancel()
        dialogFlow.value = dialogFlow.value.copy(partial = "", error = null)
        uiStateFlow.update { it.copy(busy = false) }
    }

    /** Steps the speed through 1, 4, 16 and 64. */
    fun cycleSpeed() {
        val n = listOf(1, 4, 16, 64)
        // A speed of 64 wraps to 1. A speed not in the list gives indexOf -1, so it also goes to
        // 1.
        uiStateFlow.update { s -> s.copy(speed = n[(n.indexOf(s.speed) + 1) % n.size]) }
    }

    fun restart() {
        requestCounter.incrementAndGet()
        cancelAll()
        // This replaces the dialog with a fresh ChatUiState, dropping more than the reply and
        // error that cancelAll clears.
        dialogFlow.value = ChatUiState()
    }

    fun clearFlags() {
        uiStateFlow.update { it.copy(targetId = null) }
    }

    /** Starts the ticker for the current world and slot. */
    fun startTicker() {
        // Cancelling happens before the world check, so calling this with no world still stops the
        // running session.
        cancelAll()
        val world = uiStateFlow.value.world ?: return
        val slot = uiStateFlow.value.slot
        loadJob = viewModelScope.launch { runTicker(slot, world) }
    }

    fun setMessage(text: String) {
        uiStateFlow.update { it.copy(message = text) }
    }

    fun chooseOption(i: Int) {
        cancelAll()
        // The token is taken after cancelAll, so it is newer than any request that was running
        // before.
        val token = requestCounter.incrementAndGet()
        launchAction { resolveChoice(token, i) }
    }

    /** Selects [id] only if it names a province of the current world. */
    fun selectTarget(id: String) {
        val world = uiStateFlow.value.world ?: return
        if (WorldQueries.provinces(world).none { it.id == id }) return
        uiStateFlow.update { it.copy(targetId = id) }
    }

    fun beginLoading(onLoaded: suspend () -> Unit) {
        // A second call while loading is true returns at once, without calling onLoaded.
        if (uiStateFlow.value.loading) return
        uiStateFlow.update { it.copy(loading = true) }
        viewModelScope.launch(Dispatchers.IO) { loadSaves(onLoaded) }
    }

    /** Pauses or resumes time, unless the reign has ended or a major report is still unread. */
    fun toggleAutoAdvance() {
        val world = uiStateFlow.value.world
        val message =
            when {
                // The ended check comes first, so an ended reign reports this message even if a
                // major report is unread.
                world != null && world.ended -> "本纪年已结束，档案仍可查看。"

                world != null && Reports.hasUnreadMajor(world) -> "请先在剧情的目标与奏报中阅毕重大奏报，再继续时间。"

                else -> {
                    uiStateFlow.update { it.copy(paused = !it.paused) }
                    return
                }
            }
        setMessage(message)
    }

    fun launchAction(action: suspend () -> Any?) {
        // The slot is read now, on the caller's thread. Changing slots after launch does not
        // change where commit writes.
        val slot = uiStateFlow.value.slot
        viewModelScope.launch(Dispatchers.IO) { commit(slot, action) }
    }

    /** The model manager under MainActivity's name: one object with [repository]. */
    val inner: BrowseRepository get() = repository

    /**
     * Held by every step that changes the world (time steps, commits, loads): the same lock as
     * [events], so a time step never overlaps a command or a conversation.
     */
    val tickLock: Mutex get() = events

    /** The same lock under the profile loader's name. */
    val mutex: Mutex get() = events

    /** Held while a file export writes, so two exports never overlap. */
    val exportLock = Mutex()

    /** The model manager under the decree parser's name (LoadCoroutine). */
    val saveManager: SaveManager get() = repository

    /** Time runs while the state is not paused. */
    val autoAdvance: Boolean get() = !uiStateFlow.value.paused

    /** Queues a save write behind the ones already waiting and returns once it is written; a refusal throws here. */
    suspend fun write(write: (SQLiteDatabase) -> Unit) {
        val done = CompletableDeferred<Unit>()
        saveQueue.send(QueuedWrite(write, done))
        done.await()
    }

    /** Writes the queued saves, each in its own transaction, for the model's lifetime. */
    private suspend fun drain() {
        for (item in saveQueue) {
            runCatching { database.runInTransaction(item.write) }.fold({ item.done.complete(Unit) }, { item.done.completeExceptionally(it) })
        }
    }

    /**
     * Restores the last used slot when the model is built, marks the screen ready, then runs the
     * time loop (one step of [UiState.speed] days every two seconds while time runs) for the
     * model's lifetime.
     */
    private suspend fun pump() = coroutineScope {
        RestoreSlotLambda(this@GameViewModel)(this)
        uiStateFlow.update { it.copy(ready = true) }
        SceneSyncCoroutine(this@GameViewModel)(this)
    }

    /**
     * Runs [onLoaded] (a new game, a load, an import, a history page ...) while holding [events],
     * shows its failure as the message, then clears loading and lists the saves again.
     */
    private suspend fun loadSaves(onLoaded: suspend () -> Unit) {
        try {
            events.withLock { onLoaded() }
        } catch (e: Exception) {
            setMessage(e.message ?: "读取失败")
        } finally {
            val slots = runCatching { database.listSaves() }.getOrNull()
            uiStateFlow.update { it.copy(loading = false, slots = slots ?: it.slots) }
        }
    }

    /**
     * Runs [action] while holding [events]. An [Outcome] it returns was built on the slot's stored
     * revision: it is checked, written to [slot] with its history entry (SaveRevisionWriter, behind
     * any queued autosave) and then published. Any other result was handled by the action itself.
     * A failure becomes the message; busy is cleared in every case.
     */
    private suspend fun commit(slot: Int, action: suspend () -> Any?) {
        uiStateFlow.update { it.copy(busy = true) }
        try {
            events.withLock {
                val outcome = action() as? Outcome ?: return@withLock
                Invariants.verify(outcome.world)
                write(SaveTransaction(slot, outcome.world.revision - 1, outcome, database, true))
                val slots = database.listSaves()
                uiStateFlow.update { s ->
                    if (s.slot != slot) s.copy(slots = slots)
                    else s.copy(
                        world = outcome.world, slots = slots, aiText = "",
                        message = "已执行" + outcome.entry.action + "，自动存档完成。",
                        paused = s.paused || outcome.world.ended || Reports.hasUnreadMajor(outcome.world),
                    )
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            setMessage(e.message ?: "操作失败")
        } finally {
            uiStateFlow.update { it.copy(busy = false) }
        }
    }

    /** The choice made in [chooseOption]: opens the dialogue with person [i], unless a newer request came first. */
    private suspend fun resolveChoice(token: Long, i: Int): Outcome? {
        OpenDialogLambda(token, this, i)()
        return null
    }

    /** One time step now: the current world of [slot] advances by [UiState.speed] days and is saved. */
    private suspend fun runTicker(slot: Int, world: World) = withContext(Dispatchers.IO) {
        commit(slot) {
            val current = uiStateFlow.value.world
            // A world that changed since the ticker was started is left alone.
            if (current == null || current.revision != world.revision || uiStateFlow.value.slot != slot) null
            else TurnEngine.advanceTurns(current, uiStateFlow.value.speed)
        }
    }

    /** "推进 1 月": advances the current world by 30 days and saves it. */
    fun advanceMonth() {
        launchAction { uiStateFlow.value.world?.let { TurnEngine.advanceTurns(it, 30) } }
    }

    /** "世界总览": clears the selected place and shows the realm's figures in the message line. */
    fun showOverview() {
        val world = uiStateFlow.value.world ?: return
        val n = world.nation
        uiStateFlow.update {
            it.copy(
                targetId = null,
                message = "${world.name} · ${world.describeDate} · 国库${n.treasury}万两 · 债务${n.debt}万两 · 人口${n.population} · 民心${n.morale} · 稳定${n.stability}",
            )
        }
    }

    /**
     * Carries out a panel's action string (CommandParser.parseAction: "audit:ID", "order:…",
     * "envoy" …) on the current world; a string that is no command ("govern-N") changes nothing.
     * The time of the action and its outcome go to [lastActionAt] and [status].
     */
    fun perform(action: String, menu: MutableState<UiState>, lastActionAt: MutableLongState, status: MutableState<Preview?>) {
        val world = menu.value.world ?: uiStateFlow.value.world ?: return
        val command = CommandParser.parseAction(action, world) ?: return
        // A panel's action string goes the one way every order goes: checked, then previewed for 确认执行.
        EventPanelContent.publishEvent(this, menu, lastActionAt, status, command)
    }

    /** Cancels the running session and starts a new screen session: states keyed on generation start afresh. */
    fun resetSession() {
        cancelAll()
        uiStateFlow.update { it.copy(generation = it.generation + 1) }
    }

    /** Leaves the current world for the intro screen, where a new game is set up and started. */
    suspend fun startNewGame() {
        resetSession()
        dialogFlow.value = ChatUiState()
        uiStateFlow.update { it.copy(world = null, targetId = null, archive = emptyList(), offset = 0, aiText = "", message = "") }
    }

    /** Loads [slot] with the current rules (loadMigrated). */
    fun upgradeRules(slot: Int): World? = loadMigrated(slot)

    /** Runs [task] behind busy while holding [events] (ResetOnFailureLambda); its failure becomes the message. */
    fun launchTask(task: suspend () -> Unit) {
        uiStateFlow.update { it.copy(busy = true) }
        viewModelScope.launch(Dispatchers.IO) { ResetOnFailureLambda(this@GameViewModel, task)(this) }
    }

    /** Runs [block] on this model while holding [events], so it reads a save no commit is changing. */
    suspend fun <T> editHere(block: suspend GameViewModel.() -> T): T = events.withLock { block() }

    /** The current slot's save as export text (ChatEngine.exportSave). */
    fun exportArchive(): String = database.exportSave(uiStateFlow.value.slot)

    fun showMessage(text: String) = setMessage(text)

    /** Sets the message; the caller already holds [mutex]. */
    fun updateMessageUnlocked(text: String) = setMessage(text)

    fun clearStatusMessage() = setMessage("")

    /** Clears the message line before a new choice, so an old result is not read as the new one's. */
    fun clearTransientUiFeedback() = setMessage("")

    /** Selects the place the player confirmed in the location picker. */
    fun confirmLocation(id: String) = selectTarget(id)

    /** Selects the place tapped on the map. */
    fun focusPlace(placeId: String) = selectTarget(placeId)

    /** "前往": selects the reachable place chosen in the map panel. */
    fun enterPlace(selection: SelectionResult) = focusPlace(selection.placeId)

    /** Selects an army or garrison of the military panel as the target. */
    fun selectMilitary(id: String) {
        uiStateFlow.update { it.copy(targetId = id) }
    }

    /** On memory pressure: SQLite gives back the memory it can do without. */
    fun trimCaches() {
        SQLiteDatabase.releaseMemory()
    }

    // ---- chat and narration (models) ----

    /** The dialog flow under the chat screen's name (one flow). */
    val chatStateFlow: MutableStateFlow<ChatUiState> get() = dialogFlow

    /** The running conversation turn (ConverseLambda) or dialog opening. */
    var chatJob: Job? = null

    /** The running narration (AdviceUpdateCoroutine). */
    var adviceJob: Job? = null

    /** The running free-text decree parse (UiActionLambda kind 10). */
    var submitJob: Job? = null

    /** Stops the local model's running work for the player: the chat turn, the decree parse and the narration. */
    fun cancelJobs() {
        chatJob?.cancel()
        submitJob?.cancel()
        adviceJob?.cancel()
        repository.cancelGeneration()
    }

    /** The token of the current chat request: a turn whose token is no longer current drops its reply. */
    fun currentToken(): Long = requestCounter.get()

    /** Opens the chat with [personId] (the TALK action): loads the dialogue kept for the current slot. */
    fun openChat(personId: Int) {
        chatJob?.cancel()
        val token = requestCounter.incrementAndGet()
        launchAction(OpenDialogLambda(token, this, personId))
    }

    /** One chat turn: the message, then the reply of the local model or the rule template (ConverseLambda). */
    fun sendChat(text: String, intent: String) {
        val chat = dialogFlow.value
        if (chat.working || chat.personId == null || uiStateFlow.value.busy || text.isBlank()) return
        val token = requestCounter.incrementAndGet()
        dialogFlow.value = chat.copy(working = true, partial = "", note = "正在准备对话…", error = null)
        chatJob = viewModelScope.launch(Dispatchers.IO) { ConverseLambda(this@GameViewModel, token, text, intent).invoke(this) }
    }

    /** Stops the reply being loaded or generated; the message already sent stays saved. */
    fun stopChat() {
        requestCounter.incrementAndGet()
        chatJob?.cancel()
        chatJob = null
        repository.cancelGeneration()
        dialogFlow.update { it.copy(working = false, partial = "", note = "已停止；未完成的回复不保存。") }
    }

    fun closeChat() {
        requestCounter.incrementAndGet()
        chatJob?.cancel()
        chatJob = null
        repository.cancelGeneration()
        dialogFlow.value = ChatUiState()
    }

    /** The local model's narration of [world]'s settled facts, given up after 45 seconds (delayedAction). */
    suspend fun requestAdvice(world: World): String = delayedAction(this, world)

    /** Narrates the current world in the background; the result lands in UiState.aiText. */
    fun requestNarration() {
        val world = uiStateFlow.value.world ?: return
        adviceJob?.cancel()
        val slot = uiStateFlow.value.slot
        adviceJob = viewModelScope.launch { AdviceUpdateCoroutine(this@GameViewModel, slot, world).run() }
    }

    // ---- end chat ----
}
