package cn.bratedex.game

import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
 *   click LABEL       click the control labelled LABEL
 *   type FIELD=TEXT   replace the text of the field labelled FIELD
 *   wait SECONDS      let time pass
 *   back              press back
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
class StartProgram {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        val screen = ScreenDriver(rule)
        val steps = System.getProperty("start.steps").orEmpty().split(';').map { it.trim() }.filter { it.isNotEmpty() }
        val out = File(System.getProperty("start.screens") ?: "target/screens")
        fun show(n: Int, what: String) {
            val file = File(out, "%02d.png".format(n))
            screen.screenshot(file)
            println("== step $n: $what (screenshot $file)")
            print(screen.dump())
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
                    else -> println("unknown step: $step")
                }
            } catch (e: Exception) {
                println("step failed: $step: ${e.message}")
            }
            show(i + 1, step)
        }
    }
}
