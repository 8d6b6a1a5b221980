package cn.bratedex.game

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (scripts/start.sh): launches MainActivity under Robolectric, the program's host here, and
 * walks a short script of user steps, printing after each step the texts the screen shows and the labels one can
 * click, and saving a screenshot of it to target/screens/NN.png. Not a test (surefire runs it only by name).
 *
 * Steps (system property start.steps, separated by ';'):
 *   click LABEL       click the control labelled LABEL (LABEL#2: the second one so labelled)
 *   type FIELD=TEXT   replace the text of the field labelled FIELD
 *   slide VALUE       move the slider to VALUE (VALUE#2: the second slider)
 *   wait SECONDS      let time pass
 *   back              press back
 *   restart           close the program and start it again on the same app data (as a second launch does)
 *   model FILE        put a model file in place as the model centre's import does (installModel; a tiny one of the
 *                     native stand-in's format: bash stubs/native/tiny-model.sh FILE)
 *   notify LABEL      tap the action LABEL of a notification on show
 *   pick FILE         answer the open document picker with FILE
 *   page MESSAGE      the open world map's page posts MESSAGE (e.g. {"type":"ready"}; MapPage plays the page, whose
 *                     JavaScript Robolectric doesn't run) and prints the scene the page then holds
 * The host (AndroidHost) runs the services the program starts and shows its notifications after each step; the
 * model hub stand-in serves stubs/hub-root at 4 MiB/s.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// 320dp wide: a text field in a Compose dialog never lets Robolectric get idle on a wider window (Robolectric #8460)
@Config(qualifiers = "w320dp-h800dp-xhdpi", shadows = [MapPageWebView::class])
class StartProgram {
    @get:Rule
    val rule = createEmptyComposeRule()

    private var activity: MainActivity? = null

    private fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch(MainActivity::class.java).onActivity { activity = it }

    @Test
    fun run() {
        var launched = launch()
        val screen = ScreenDriver(rule)
        val host = AndroidHost { activity!! }.apply { startHub(File("stubs/hub-root"), 4L shl 20) }
        val page = MapPage { activity!! }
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
                    "slide" -> screen.slide(arg.substringBefore('#').toFloat(), arg.substringAfter('#', "1").toInt())
                    "wait" -> screen.pass((arg.toDouble() * 1000).toLong())
                    "back" -> screen.back()
                    "restart" -> {
                        launched.close()
                        launched = launch()
                        screen.pass(1000)
                    }
                    "model" -> installModel(activity!!, File(arg))
                    "notify" -> host.tapNotification(arg)
                    "pick" -> host.pick(File(arg))
                    "page" -> println("map page: " + page.apply { post(arg) }.describe())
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
        launched.close()
    }
}
