package cn.bratedex.game

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// temporary walk of the issue-7 developer (removed before the end)
/**
 * The start command (scripts/start.sh): launches MainActivity under Robolectric, the program's host here, and
 * walks a short script of user steps, printing after each step the texts the screen shows and the labels one can
 * click, and saving a screenshot of it to target/screens/NN.png. Not a test (surefire runs it only by name).
 *
 * Steps (system property start.steps, separated by ';'):
 *   click LABEL       click the control labelled LABEL
 *   type FIELD=TEXT   replace the text of the field labelled FIELD
 *   wait SECONDS      let time pass
 *   back              press back
 *   model FILE        put a model file in place as the model centre's import does (installModel; a tiny one of the
 *                     native stand-in's format: bash stubs/native/tiny-model.sh FILE)
 *   notify LABEL      tap the action LABEL of a notification on show
 *   pick FILE         answer the open document picker with FILE
 * The host (AndroidHost) runs the services the program starts and shows its notifications after each step; the
 * model hub stand-in serves stubs/hub-root at 4 MiB/s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class B7Walk {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    fun eval(what: String): String {
        val w = rule.activity.viewModel!!.uiState.value.world ?: return "no world"
        return when (what) {
            "towns" -> "towns=${w.towns.size} units=${w.localDefense.units.size} armies=${w.armies.size} orgs=${w.intelligence.organizations.size} war=${w.war} day=${w.day}"
            else -> w.toString().take(3000)
        }
    }

    @Test
    fun run() {
        val screen = ScreenDriver(rule)
        val host = AndroidHost { rule.activity }.apply { startHub(File("stubs/hub-root"), 4L shl 20) }
        val steps = System.getProperty("start.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        val out = File(System.getProperty("start.screens") ?: "target/screens")
        fun show(n: Int, what: String) {
            val file = File(out, "%02d.png".format(n))
            host.runServices()
            screen.screenshot(file)
            println("== step $n: $what (screenshot $file)")
            print(screen.dump() + host.dump())
        }
        show(0, "start")
        steps.forEachIndexed { i, step ->
            val verb = step.substringBefore(' ')
            val arg = step.substringAfter(' ', "")
            try {
                when (verb) {
                    "click" -> screen.click(arg)
                    "type" -> screen.type(arg.substringBefore('='), arg.substringAfter('=', ""))
                    "wait" -> screen.pass((arg.toDouble() * 1000).toLong())
                    "back" -> screen.back()
                    "newworld" -> rule.activity.viewModel!!.beginLoading(app.ui.CreateGameAction(arg.ifEmpty { "1" }, rule.activity.viewModel!!, "景衡", "李承", "渐进改革", "标准", "启元", "中等国家", "和平建设", "古代王朝", false, false)).also { screen.pass(1500) }
                    "vm" -> println(eval(arg))
                    "model" -> installModel(rule.activity, File(arg))
                    "notify" -> host.tapNotification(arg)
                    "pick" -> host.pick(File(arg))
                    else -> println("unknown step: $step")
                }
            } catch (e: Exception) {
                println("step failed: $step: $e")
                e.stackTrace.filter { f -> listOf("java", "kotlin", "androidx", "org", "sun", "jdk", "com").none { f.className.startsWith("$it.") } }
                    .take(12).forEach { println("    at $it") }
            }
            show(i + 1, step)
        }
        host.close()
    }
}
