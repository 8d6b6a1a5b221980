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

/** Holds the game screen's state, the save database and the jobs that advance the world. */
class GameViewModel(app: Application) : AndroidViewModel(app) {

    val database = ChatEngine(app, "chronicle.db", null)
    val prefs = app.getSharedPreferences("resume-world", Context.MODE_PRIVATE)
    val events = Mutex()

    /** Bumped by [cancelAll] each time the running session is abandoned. */
    private var version = 0L

    var loadJob: Job? = null

    var saveJob: Job? = null

    val uiStateFlow = MutableStateFlow(UiState())
    val uiState = uiStateFlow.asStateFlow()

    val repository = BrowseRepository(app)

    private val dialogFlow = MutableStateFlow(ChatUiState())
    val dialogState = dialogFlow.asStateFlow()

    /** Incremented for every new request and on [restart]. */
    val requestCounter = AtomicLong()

    @Volatile
    var active = true

    init {
        viewModelScope.launch(Dispatchers.IO) { drain() }
        viewModelScope.launch(Dispatchers.IO) { pump() }
    }

    /**
     * Loads [slot]. A save that still holds old-format talk orders (CONVERSE or TALK) gets their
     * reserved funds back, capped at 1,000,000, loses those orders and is written back.
     */
    fun loadMigrated(slot: Int): World? {
        val world = database.load(slot) ?: return null
        var outcome: Outcome? = null
        // Only orders whose action code is exactly "CONVERSE" or "TALK" count.
        val legacy = world.orders.filter { listOf("CONVERSE", "TALK").contains(it.action.code) }
        if (legacy.isNotEmpty()) {
            val refund = legacy.sumOf { it.reserved }
            val resources = world.resources
            // The cap applies to the sum. A treasury of 999,500 with a refund of 800 gives
            // 1,000,300, which is cut down to 1,000,000.
            outcome = Resolver.outcome(
                world,
                world.copy(
                    resources = resources.copy(treasury = (resources.treasury + refund).coerceAtMost(1000000L)),
                    orders = world.orders - legacy.toSet(),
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
        database.write(SaveTransaction(slot, world.revision, outcome, database, true))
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
        dialogFlow.value = dialogFlow.value.copy(reply = "", error = null)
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
        uiStateFlow.update { it.copy(msg = text) }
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

    fun beginLoading(onLoaded: (Any?) -> Unit) {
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
                    uiStateFlow.update { it.copy(autoAdvance = !it.autoAdvance) }
                    return
                }
            }
        setMessage(message)
    }

    fun launchAction(action: suspend () -> Outcome?) {
        // The slot is read now, on the caller's thread. Changing slots after launch does not
        // change where commit writes.
        val slot = uiStateFlow.value.slot
        viewModelScope.launch(Dispatchers.IO) { commit(slot, action) }
    }
}
