package cn.bratedex.game

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.ui.CreateGameAction
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// temporary probe of the issue-5 developer (removed before the end)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class B5Probe {
    @get:Rule(order = 0)
    val fresh = FreshViewModels()
    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun probe() {
        val screen = ScreenDriver(rule)
        val vm = rule.activity.viewModel!!
        vm.beginLoading(CreateGameAction("1", vm, "景和", "李承", "渐进改革", "标准", "启元", "中等国家", "和平建设", "古代王朝", System.getProperty("probe.guided") == "1", false))
        val end = System.currentTimeMillis() + 20000
        while (vm.uiState.value.world == null || vm.uiState.value.loading) { check(System.currentTimeMillis() < end); screen.pass(100) }
        val steps = System.getProperty("probe.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        var n = 0
        fun show(what: String) {
            screen.screenshot(File("/tmp/screens-b5/p%02d.png".format(n)))
            println("== $n $what\n" + screen.dump() + "state: paused=${vm.uiState.value.paused} speed=${vm.uiState.value.speed} msg=${vm.uiState.value.message} treasury=${vm.uiState.value.world?.nation?.treasury} pending=${vm.uiState.value.world?.pending} date=${vm.uiState.value.world?.describeDate}")
            n++
        }
        if (System.getProperty("probe.years") != null) {
            var w = vm.uiState.value.world!!
            repeat(System.getProperty("probe.years")!!.toInt() * 12) { m ->
                w = app.chronicle.model.TurnEngine.advanceTurns(w, 30).world
                println("month $m: serial=${w.chronicle.pauseSerial} ack=${w.chronicle.acknowledged} threat=${w.intelligence.threat} warn=${w.sovereign.warningDue} ended=${w.ended} stab=${w.nation.stability} treasury=${w.nation.treasury}")
            }
            return
        }
        show("world")
        for (step in steps) {
            val verb = step.substringBefore(' '); val arg = step.substringAfter(' ', "")
            try {
                when (verb) {
                    "click" -> screen.click(arg)
                    "type" -> screen.type(arg.substringBefore('='), arg.substringAfter('=', ""))
                    "wait" -> screen.pass((arg.toDouble() * 1000).toLong())
                    "back" -> screen.back()
                }
            } catch (e: Throwable) {
                println("step failed: $step: $e"); e.stackTrace.take(25).forEach { println("   at $it") }
            }
            show(step)
        }
    }
}
