/*
 * Drives MainActivity under Robolectric from a cold start, with each test launching it through
 * ActivityScenario, possibly more than once on the same app data, and reading or clicking the
 * screen by label through ScreenDriver. Every test begins with start(), which blocks until the
 * view model reports ready, so no click lands before the launch restore ends. The tests cover the
 * new-game form and its refusals, save slots and resuming, the appearance settings kept in shared
 * preferences, the message and notice dialogs, and how the activity's lifecycle reaches the view
 * model.
 */
package cn.bratedex.game

import android.content.ComponentCallbacks2
import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ui.WorldCreationLambda
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The program starts, a new world is made and shown, a second start resumes it, and the shell's settings. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class StartJobsTest {
    /**
     * Order 0 makes this the outer rule, wrapped around the compose rule.
     */
    @get:Rule(order = 0)
    val fresh = FreshViewModels()

    /**
     * An empty compose rule launches no activity of its own, so start() can launch, close and
     * relaunch MainActivity under the same rule.
     */
    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val screen = ScreenDriver(rule)
    /**
     * Replaced by each start(), and the onActivity callback replaces activity too, so activity!!
     * always means the newest launch.
     */
    private var launched: ActivityScenario<MainActivity>? = null
    private var activity: MainActivity? = null

    /** Starts MainActivity as the launcher does; a second call is a new start on the same app data. */
    private fun start() {
        // Closing the previous scenario first makes a second call behave as a restart rather than
        // a second window.
        launched?.close()
        launched = ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }
        // A ten-second deadline, polled in 50 ms passes; the null-safe chain counts a missing view
        // model or state as not ready, and check throws once the deadline has passed.
        val end = System.currentTimeMillis() + 10_000
        while (activity?.viewModel?.uiState?.value?.ready != true) {
            check(System.currentTimeMillis() < end) { "the launch restore did not finish" }
            screen.pass(50)
        }
        screen.pass(0)
    }

    /** The new-game form (opened by [opener]) filled in as a player does, then 开始. */
    private fun newGame(ruler: String, dynasty: String, opener: String = "开启新的纪年") {
        screen.click(opener)
        screen.type("开国皇帝", ruler)
        screen.type("国号", dynasty)
        screen.click("开始")
    }

    @After
    fun close() {
        // Closes whatever the test left running, so no activity carries into the next test.
        launched?.close()
    }

    @Test
    fun introShowsWithItsStartButton() {
        start()
        assertTrue(screen.waitFor("一纸诏令"))
        screen.click("开启新的纪年")
        assertTrue(screen.texts().containsAll(listOf("开国皇帝", "国号", "年号", "世界时代", "开始")))
    }

    @Test
    fun newGameShowsTheWorldsNameRulerAndDate() {
        start()
        newGame("李承", "大晟")
        // The header shows the dynasty and date but not the ruler, whose name is checked on the 家族
        // page instead.
        assertTrue(screen.waitFor("大晟  /  启元1年 · 春 · 第1日"))
        val vm = activity!!.viewModel!!
        // The first world goes into slot 1, and it is the only save listed.
        assertEquals(1, vm.uiState.value.slot)
        assertEquals(listOf(1), vm.database.listSaves().map { it.id })
        screen.click("知道了")
        screen.click("家族")
        assertTrue(screen.waitFor("君主：李承 · 纪元：启元"))
    }

    @Test
    fun anEmptyRulerNameKeepsStartDisabled() {
        start()
        screen.click("开启新的纪年")
        // The form's defaults already allow 开始; an empty name and a name made only of spaces both
        // disable it.
        assertTrue(screen.isEnabled("开始"))
        screen.type("开国皇帝", "")
        assertFalse(screen.isEnabled("开始"))
        screen.type("开国皇帝", "  ")
        assertFalse(screen.isEnabled("开始"))
    }

    @Test
    fun aSeedThatIsNoLongIsRefusedWithTheProgramsMessage() {
        start()
        screen.click("开启新的纪年")
        screen.click("高级设置")
        // One more than Long.MAX_VALUE (9223372036854775807), so it cannot be read as a 64-bit
        // seed.
        screen.type("世界种子", "9223372036854775808")
        assertFalse(screen.isEnabled("开始"))
        // The form's callback itself refuses it, and leaves the slots empty.
        val vm = activity!!.viewModel!!
        // Calls the creation callback directly, because the button is disabled and cannot reach
        // it.
        WorldCreationLambda(vm, mutableStateOf(true), mutableIntStateOf(0))
            .invoke("李承", "大晟", "综合发展", "标准", "12a", "启元", "中等国家", "均势博弈", "古代王朝", true, true)
        assertTrue(screen.waitFor("世界种子须为 64 位整数。"))
        assertTrue(vm.database.listSaves().isEmpty())
    }

    @Test
    fun startingAgainResumesTheRememberedWorld() {
        start()
        newGame("李承", "大晟")
        assertTrue(screen.waitFor("大晟  /  启元1年"))
        screen.click("知道了")
        screen.click("档案")
        // A second world made from the 档案 page is expected to take slot 2.
        newGame("赵衡", "大宁", opener = "新的纪年")
        assertTrue(screen.waitFor("大宁  /  启元1年"))
        // A restart resumes the world made last (slot 2), not the first one.
        start()
        assertTrue(screen.waitFor("大宁  /  启元1年"))
        assertEquals(2, activity!!.viewModel!!.uiState.value.slot)
    }

    @Test
    fun themeAndTextScaleStayChosen() {
        start()
        newGame("李承", "大晟")
        assertTrue(screen.waitFor("大晟  /"))
        screen.click("知道了")
        screen.click("档案")
        screen.click("设置")
        screen.click("展开")
        screen.click("护眼")
        // A slider value of 1.2 is shown as 字号 120%, and 护眼 is stored as theme 2 in the appearance
        // preferences; both must survive the restart.
        screen.slide(1.2f)
        assertTrue(screen.waitFor("字号 120%"))
        val prefs = activity!!.getSharedPreferences("appearance", Context.MODE_PRIVATE)
        assertEquals(2, prefs.getInt("theme", 0))
        start()
        screen.click("档案")
        screen.click("设置")
        screen.click("展开")
        assertTrue(screen.waitFor("字号 120%"))
        assertTrue(screen.isSelected("护眼"))
    }

    @Test
    fun messagesAndNoticesShowAndClear() {
        start()
        newGame("李承", "大晟")
        // The message line shows in the banner and in the message dialog until 知道了.
        assertTrue(screen.waitFor("新纪年已建立。每次行动自动保存。"))
        // The same line shows twice, once in the banner and once in the dialog.
        assertEquals(2, screen.texts().count { it == "新纪年已建立。每次行动自动保存。" })
        screen.click("知道了")
        assertFalse(screen.texts().any { it.contains("新纪年已建立") })
        // 知道了 clears the message to an empty string as well as hiding it.
        assertEquals("", activity!!.viewModel!!.uiState.value.message)
        screen.click("世界总览")
        assertTrue(screen.waitFor("大晟 · 启元1年 · 春 · 第1日 · 国库620万两"))
        screen.click("知道了")
        // A history entry opens the notice dialog; 知道了 closes it.
        screen.click("推进")
        assertTrue(screen.waitFor("已执行时光流转，自动存档完成。"))
        screen.click("知道了")
        screen.click("档案")
        screen.click("史书")
        // The history entry written by the month passing; its notice is checked and then closed.
        screen.click("30日 · 时光流转")
        assertTrue(screen.waitFor("种子1847 · 决策1"))
        screen.click("知道了")
        assertFalse(screen.texts().any { it.contains("种子1847") })
    }

    @Test
    fun settingsAndAboutShow() {
        start()
        newGame("李承", "大晟")
        assertTrue(screen.waitFor("大晟  /"))
        screen.click("知道了")
        screen.click("档案")
        screen.click("设置")
        assertTrue(screen.texts().containsAll(listOf("阅读与主题", "关于山河纪年")))
        // #2 picks the second control labelled 展开, the one under the about section.
        screen.click("展开#2")
        assertTrue(screen.waitFor("原创离线文字策略"))
    }

    @Test
    fun theActivitysLifecycleReachesTheViewModel() {
        start()
        val vm = activity!!.viewModel!!
        // While resumed, the view model is active and its inner part ready; moving down to CREATED
        // clears both.
        assertTrue(vm.active && vm.inner.ready)
        launched!!.moveToState(Lifecycle.State.CREATED)
        assertFalse(vm.active || vm.inner.ready)
        vm.inner.pendingReload = true
        // A low-memory trim clears a pending reload.
        launched!!.onActivity { it.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) }
        assertFalse(vm.inner.pendingReload)
        // Resuming again restores both flags.
        launched!!.moveToState(Lifecycle.State.RESUMED)
        assertTrue(vm.active && vm.inner.ready)
    }
}
