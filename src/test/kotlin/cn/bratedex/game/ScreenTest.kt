package cn.bratedex.game

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.chronicle.model.World
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule

/**
 * What the screen test classes share: fresh view models, MainActivity under Robolectric with its driver and host, a
 * new world made with the new-game form, an order confirmed at its preview, and a month passing.
 */
abstract class ScreenTest {
    @get:Rule(order = 0)
    val fresh = FreshViewModels()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    protected val screen by lazy { ScreenDriver(rule) }
    protected val host by lazy { AndroidHost { rule.activity } }
    protected val vm get() = rule.activity.viewModel!!
    protected val world: World get() = vm.uiState.value.world!!

    @After
    fun forgetViewModels() = host.close()

    /**
     * A new game with the form's defaults (guided: time stopped, some sections closed), or unguided with time stopped
     * at once on the map's clock; the message of its founding read.
     */
    protected fun newWorld(guided: Boolean = true) {
        assertTrue(screen.waitFor("开启新的纪年"))
        screen.click("开启新的纪年")
        if (!guided) screen.click("开启循序新手引导")
        screen.click("开始")
        screen.until("the new world") { vm.uiState.value.world != null && !vm.uiState.value.loading }
        if (!guided) {
            screen.click("世界")
            screen.click("地图")
            stopTime()
            screen.click("返回地区列表")
            screen.until("the tick to end") { !vm.tickLock.isLocked }
        }
        screen.click("知道了")
    }

    /** ⏸ on the map's clock, unless a tick has already stopped time (a major report, under a slow machine). */
    protected fun stopTime() {
        if (!vm.uiState.value.paused) screen.click("⏸")
    }

    /** Clicks the order [label], checks its preview names [previewed], and confirms it. */
    protected fun order(label: String, previewed: String) {
        screen.click(label)
        assertTrue(screen.waitFor("拟旨预览"))
        assertTrue(screen.texts().toString(), screen.texts().any { previewed in it })
        val revision = world.revision
        screen.click("确认执行")
        screen.until("the order $previewed") { world.revision > revision && !vm.uiState.value.busy }
    }

    /** 推进 1 月 in the header. */
    protected fun advance() {
        val revision = world.revision
        screen.click("推进")
        screen.until("a month") { world.revision > revision && !vm.uiState.value.busy }
    }
}
