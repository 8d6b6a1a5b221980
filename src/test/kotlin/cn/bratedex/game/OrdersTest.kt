/*
 * Plays orders, decrees and the flow of time through the main screen, using the inherited screen
 * driver, view model and newWorld helpers. The private helpers chain the clicks a player makes:
 * relief opens a previewed order, decree writes and parses text, and confirm commits whatever
 * preview is open. Most tests end by comparing world with saved, the database's copy of the
 * current slot, to show each committed step was written. Dropped or refused actions are instead
 * checked by equality with the world taken before them.
 */
package cn.bratedex.game

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.chronicle.model.Command
import app.chronicle.model.PolicyParser
import app.chronicle.model.World
import app.ui.ViewModelActions
import kotlinx.coroutines.flow.update
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Orders, decrees and the flow of time from the main screen, on a world made with the new-game form's
 * defaults (guided, time stopped), as a player does it. Width 320dp: wider windows make a text field in a dialog
 * loop under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class OrdersTest : ScreenTest() {
    /**
     * Holds the generated model file for the local-model test and is emptied after each test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Read again from the database on every access for the slot now in use; it is null when that
     * slot has no save.
     */
    private val saved: World? get() = vm.database.loadSave(vm.uiState.value.slot)

    /** 朝政 -> 民生 -> 赈济 (40 万两, a task of 7 days), previewed. */
    private fun relief() {
        screen.click("朝政")
        screen.click("民生")
        screen.click("赈济")
        assertTrue(screen.waitFor("拟旨预览"))
    }

    /** 确认执行 on the open preview, waiting until the order is committed. */
    private fun confirm() {
        screen.click("确认执行")
        // The order counts as committed only once loading and busy are both clear and a status
        // message is set, so the assertions after confirm read the world after the change.
        screen.until("the order") { !vm.uiState.value.loading && !vm.uiState.value.busy && vm.uiState.value.message.isNotEmpty() }
    }

    /** A decree written in 拟定旨意 and parsed. */
    private fun decree(text: String) {
        screen.click("剧情")
        screen.type("拟定旨意", text)
        screen.click("解析并预览")
    }

    /** The treasury as 世界总览 shows it. */
    private fun treasuryShown(amount: Long): Boolean {
        screen.click("世界总览")
        return screen.waitFor("国库${amount}万两")
    }

    @Test
    fun anOrderIsPreviewedAndConfirmedItsCostReservedAndItsTaskQueuedAndSaved() {
        newWorld(guided = false)
        val before = world
        relief()
        // One preview line carries the cost, the duration and the material together.
        assertTrue(screen.texts().any { it.contains("40万两") && it.contains("办理7日") && it.contains("物资：粮食") })

        confirm()
        assertEquals("RELIEF", world.pending.single().command.type)
        // One of the queue's three places is now taken.
        assertTrue(screen.waitFor("办理中 1/3"))
        assertTrue(screen.texts().contains("赈济 · 7日"))
        // The 40 is taken from the treasury when the order is confirmed, before its task runs: a
        // treasury of T shows as T - 40.
        assertTrue(treasuryShown(before.nation.treasury - 40))
        // Each committed order raises the revision by exactly one.
        assertEquals(before.revision + 1, world.revision)
        assertEquals(world, saved)
    }

    @Test
    fun anOrderDroppedAtItsPreviewChangesNothing() {
        newWorld()
        val before = world
        screen.click("出巡")
        screen.click("出巡#2")
        assertTrue(screen.waitFor("拟旨预览"))
        screen.click("放弃拟旨")
        assertFalse(screen.texts().contains("拟旨预览"))
        // Gives background work half a second, so a late write would show in world or saved.
        screen.pass(500)
        assertEquals(before, world)
        assertEquals(before, saved)
    }

    @Test
    fun aQueuedTaskIsCancelledAndFourFifthsOfItsReserveComeBack() {
        newWorld(guided = false)
        val treasury = world.nation.treasury
        relief()
        confirm()
        screen.click("知道了")
        screen.click("赈济 · 7日")
        assertTrue(screen.waitFor("撤销事务"))
        screen.click("预览撤销")
        assertTrue(screen.waitFor("拟旨预览"))
        confirm()
        assertTrue(world.pending.isEmpty())
        assertTrue(screen.waitFor("已执行撤销事务"))
        // Cancelling returns four fifths of the 40 reserved (32), so the treasury ends 8 below
        // where it started.
        assertTrue(treasuryShown(treasury - 40 + 32))
        assertEquals(world, saved)
    }

    @Test
    fun aDecreeIsParsedIntoPreviewedCommandsCarriedOutTogetherAndTextWithoutOneIsExplained() {
        newWorld()
        decree("减税并开仓赈济")
        assertTrue(screen.waitFor("拟旨预览"))
        assertTrue(screen.texts().containsAll(listOf("减税", "赈济")))
        confirm()
        // The commands keep the order in which the decree text named them.
        assertEquals(listOf("TAX_DOWN", "RELIEF"), world.pending.map { it.command.type })
        assertTrue(screen.waitFor("办理中 2/3"))

        screen.click("知道了")
        decree("今日天气如何")
        // Text with no recognisable intent gets the rule parser's message and opens no preview.
        assertTrue(screen.waitFor("规则解析未能确定意图，请选择预设行动。"))
        assertFalse(screen.texts().contains("拟旨预览"))
    }

    @Test
    fun withTheLocalModelLoadedADecreeStillBecomesAPreviewedCommand() {
        newWorld()
        val file = tmp.newFile("tiny.gguf")
        // The script must exit with 0. It is given the target path and the argument 1.
        assertEquals(0, ProcessBuilder("bash", "stubs/native/tiny-model.sh", file.path, "1").start().waitFor())
        installModel(rule.activity, file)
        rule.onNode(hasText("加载本地模型")).performScrollTo().performClick()
        // The decree below is parsed only once the repository reports the model loaded.
        screen.until("the loaded model") { vm.repository.isLoaded() }
        decree("开仓赈济灾民")
        // Allows twice the default wait, since the parse now goes through the loaded model.
        assertTrue(screen.waitFor("拟旨预览", 20_000))
        assertTrue(screen.texts().contains("赈济"))
    }

    @Test
    fun aModelsPlanBecomesUpToThreeKnownCommandsAndAnythingElseIsRefused() {
        newWorld()
        // The model's JSON plan is parsed directly, without the screen, against the current world.
        val plan = PolicyParser.parsePolicy("""{"commands":[{"type":"RELIEF","region":1},{"type":"TAX_UP","region":0}]}""", world)
        assertEquals(listOf(Command("RELIEF", region = 1), Command("TAX_UP", region = 0)), plan.commands)
        // Unknown type, region 4 and an empty command list: parsePolicy must throw
        // IllegalArgumentException for each.
        for (bad in listOf("""{"commands":[{"type":"类型","region":0}]}""", """{"commands":[{"type":"RELIEF","region":4}]}""", """{"commands":[]}""")) {
            assertThrows(IllegalArgumentException::class.java) { PolicyParser.parsePolicy(bad, world) }
        }
    }

    @Test
    fun advancingAMonthMovesTheDateThirtyDaysShowsItsEventsAndSaves() {
        newWorld()
        val before = world
        screen.click("推进 1 月")
        screen.until("a month") { world.revision == before.revision + 1 && !vm.uiState.value.busy }
        // A month advances the day by 30.
        assertEquals(before.day + 30, world.day)
        assertTrue(screen.waitFor("${world.name}  /  ${world.describeDate}"))
        val turn = world.recent.last()
        assertTrue(screen.waitFor("${turn.day}日 · ${turn.action}"))
        // The last eight events of the turn must be on screen.
        assertTrue(turn.events.isNotEmpty() && screen.texts().containsAll(turn.events.takeLast(8)))
        assertEquals(world, saved)
    }

    @Test
    fun timeRunsWhenResumedAtTheChosenSpeedAndStopsWhenPaused() {
        newWorld()
        assertTrue(screen.texts().contains("时间已暂停"))
        screen.click("世界")
        screen.click("地图")
        // Each speed chip moves to the next speed: clicking ×1, ×4 and then ×16 leaves speed 64,
        // and ×64 wraps back to 1.
        screen.click("×1")
        screen.click("×4")
        screen.click("×16")
        assertEquals(64, vm.uiState.value.speed)
        screen.click("×64")
        assertEquals(1, vm.uiState.value.speed)
        // Leaves the speed at 4 for the run below.
        screen.click("×1")

        val day = world.day
        screen.click("▶")
        screen.until("time to run") { world.day >= day + 8 }
        // At speed 4 each tick adds four days, so the days passed are a multiple of 4.
        assertEquals(0, (world.day - day) % 4)
        assertTrue(screen.texts().contains("时间流动中"))
        screen.click("⏸")
        // A tick in progress is allowed to finish before the paused world is captured.
        screen.until("the tick to end") { !vm.tickLock.isLocked }
        val stopped = world
        // Two and a half seconds with no change shows that time has stopped.
        screen.pass(2500)
        assertEquals(stopped, world)
        assertEquals(stopped, saved)
        assertTrue(screen.texts().contains("时间已暂停"))
    }

    @Test
    fun anInvalidOrderShowsTheRulesReasonAndNoPreview() {
        newWorld()
        val before = world
        decree("还债")
        assertTrue(screen.waitFor("当前没有债务。"))
        assertFalse(screen.texts().contains("拟旨预览"))
        assertEquals(before, world)
    }

    @Test
    fun theQueueHoldsThreeTasksOfDifferentKindsAndRefusesMore() {
        newWorld()
        // Three different kinds fill all three queue places.
        for (text in listOf("增税", "赈济", "练兵")) {
            decree(text)
            confirm()
            screen.click("知道了")
        }
        assertTrue(screen.waitFor("办理中 3/3"))
        val full = world
        // A fourth order is refused with the full-queue message and leaves the world unchanged.
        decree("改革")
        confirm()
        assertTrue(screen.waitFor("同时最多办理3项事务，请等待或撤销一项。"))
        assertEquals(full, world)

        screen.click("知道了")
        // The task row's label includes its days, so it is looked up by its 练兵 prefix.
        screen.click("${screen.texts().first { it.startsWith("练兵 · ") }}")
        screen.click("预览撤销")
        confirm()
        screen.click("知道了")
        // 减税 is refused as the same kind as the queued 增税, so the queue stays at two.
        decree("减税")
        confirm()
        assertTrue(screen.waitFor("同类事务正在办理，不能重复排程。"))
        assertEquals(2, world.pending.size)
    }

    @Test
    fun timeCannotResumeInAnEndedReignNorOverAnUnreadMajorReportUntilItIsRead() {
        newWorld()
        val w = world
        screen.click("世界")
        screen.click("地图")
        // The ended flag is set only in the UI state, not in the saved world.
        vm.uiStateFlow.update { it.copy(world = w.copy(ended = true)) }
        screen.click("▶")
        assertTrue(screen.waitFor("本纪年已结束，档案仍可查看。"))
        assertTrue(vm.uiState.value.paused)

        // A royal warning came (RoyalEvents raises chronicle.pauseSerial).
        vm.uiStateFlow.update { it.copy(world = w.copy(chronicle = w.chronicle.copy(pauseSerial = 1))) }
        // Resuming is refused until the report is marked read, which brings acknowledged to 1.
        screen.click("▶")
        assertTrue(screen.waitFor("请先在剧情的目标与奏报中阅毕重大奏报，再继续时间。"))
        assertTrue(vm.uiState.value.paused)

        screen.click("返回地区列表")
        screen.click("剧情")
        screen.click("目标与奏报")
        screen.click("阅毕奏报")
        // Reading the report is saved, as the comparison below checks.
        screen.until("the report read") { world.chronicle.acknowledged == 1 && !vm.uiState.value.busy }
        assertEquals(world, saved)
        screen.click("世界")
        screen.click("地图")
        screen.click("▶")
        assertFalse(vm.uiState.value.paused)
    }

    @Test
    fun theTickerAdvancesTheWorldOneStepOfItsSpeedAndSaves() {
        newWorld()
        // One cycle takes the speed from 1 to 4, so a single step advances four days.
        vm.cycleSpeed()
        val before = world
        // Runs one step of the ticker directly, not through the ▶ button.
        ViewModelActions(vm, 10).invoke()
        screen.until("the tick") { world.revision == before.revision + 1 && !vm.uiState.value.busy }
        assertEquals(before.day + 4, world.day)
        assertEquals(world, saved)
    }
}
