package cn.bratedex.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.espresso.Espresso
import java.io.File
import org.robolectric.Shadows.shadowOf

/**
 * Drives the running program the way a person does: reads what the screens show (every Compose root, dialogs
 * included), clicks a label, types into a field, lets time pass, goes back and saves a screenshot. Used by the
 * start command (StartProgram) and by the job tests.
 */
class ScreenDriver(val rule: ComposeTestRule) {

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    private fun roots(): List<SemanticsNode> =
        rule.onAllNodes(SemanticsMatcher("root") { it.parent == null }, useUnmergedTree = true)
            .fetchSemanticsNodes(atLeastOneRootRequired = false)

    private fun walk(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap(::walk)

    private fun SemanticsNode.label(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).filter { it.isNotBlank() }.joinToString(" ")

    private fun SemanticsNode.shown(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(config.getOrNull(SemanticsProperties.EditableText)?.text)

    /** Every text the screens show, in drawing order. */
    fun texts(): List<String> {
        idle()
        return roots().flatMap { walk(it) }.flatMap { it.shown() }.filter { it.isNotBlank() }
    }

    /** The labels of the controls one can click (merged texts of each clickable node). */
    fun clickables(): List<String> {
        idle()
        return rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.OnClick))
            .fetchSemanticsNodes(atLeastOneRootRequired = false)
            .map { it.label() }.filter { it.isNotBlank() }
    }

    private fun clickableWith(label: String): SemanticsMatcher =
        SemanticsMatcher("clickable showing '$label'") { n ->
            n.config.contains(SemanticsActions.OnClick) && n.label().split(" ").any { it == label } ||
                n.config.contains(SemanticsActions.OnClick) && n.label() == label
        }

    /** A checkbox or switch without a text of its own, next to the text [label] (Row { Checkbox; Text }). */
    private fun toggleBeside(label: String): SemanticsMatcher =
        SemanticsMatcher("toggle beside '$label'") { n ->
            val siblings = n.parent?.children.orEmpty()
            val i = siblings.indexOfFirst { it.id == n.id }
            n.config.contains(SemanticsProperties.ToggleableState) && n.label().isBlank() &&
                listOf(i + 1, i - 1).any { label in siblings.getOrNull(it)?.shown().orEmpty() }
        }

    /**
     * Clicks the first enabled control whose label is [label] (exactly, or as one of its texts); `LABEL#N` clicks the
     * N-th enabled one. A checkbox or switch with no text is found by the text beside it. The control is scrolled
     * into view first.
     */
    fun click(label: String) {
        idle()
        val numbered = Regex("(.+)#(\\d+)").matchEntire(label)
        val name = numbered?.groupValues?.get(1) ?: label
        var all = rule.onAllNodes(clickableWith(name))
        var nodes = all.fetchSemanticsNodes(atLeastOneRootRequired = false)
        if (nodes.isEmpty()) {
            all = rule.onAllNodes(toggleBeside(name), useUnmergedTree = true)
            nodes = all.fetchSemanticsNodes(atLeastOneRootRequired = false)
        }
        require(nodes.isNotEmpty()) { "no control labelled '$name'; clickable: ${clickables()}" }
        val enabled = nodes.indices.filter { !nodes[it].config.contains(SemanticsProperties.Disabled) }
        val n = numbered?.groupValues?.get(2)?.toInt() ?: 1
        require(enabled.size >= n) { "control '$label' is disabled" }
        val node = all[enabled[n - 1]]
        runCatching { node.performScrollTo() }
        node.performClick()
        idle()
    }

    /** Whether the control labelled [label] is enabled. */
    fun isEnabled(label: String): Boolean {
        idle()
        val nodes = rule.onAllNodes(clickableWith(label)).fetchSemanticsNodes(atLeastOneRootRequired = false)
        require(nodes.isNotEmpty()) { "no control labelled '$label'" }
        return nodes.any { !it.config.contains(SemanticsProperties.Disabled) }
    }

    /** Whether the control labelled [label] is the selected one of its row (a chip, a tab). */
    fun isSelected(label: String): Boolean {
        idle()
        return rule.onAllNodes(clickableWith(label)).fetchSemanticsNodes(atLeastOneRootRequired = false)
            .any { it.config.getOrNull(SemanticsProperties.Selected) == true }
    }

    /** Replaces the text of the field whose label (or current text) is [field] with [text]. */
    fun type(field: String, text: String) {
        idle()
        val matcher = SemanticsMatcher("text field '$field'") { n ->
            n.config.contains(SemanticsActions.SetText) &&
                (n.label().contains(field) || n.config.getOrNull(SemanticsProperties.EditableText)?.text == field ||
                    n.children.any { c -> c.label().contains(field) })
        }
        val all = rule.onAllNodes(matcher, useUnmergedTree = false)
        require(all.fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()) { "no text field '$field'" }
        all[0].performTextClearance()
        if (text.isNotEmpty()) all[0].performTextInput(text)
        idle()
    }

    /** Moves the [n]-th slider (1 = first on screen) to [value], as a drag that lets go there does. */
    fun slide(value: Float, n: Int = 1) {
        idle()
        val sliders = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        require(sliders.fetchSemanticsNodes(atLeastOneRootRequired = false).size >= n) { "no slider #$n" }
        sliders[n - 1].performSemanticsAction(SemanticsActions.SetProgress) { it(value) }
        idle()
    }

    /** Lets [millis] of time pass for the program's background work and the screen. */
    fun pass(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(50)
        }
        idle()
    }

    /** Lets time pass until [done] holds; fails, naming [what] and the screen, after 20 seconds. */
    fun until(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out: $what; screen: ${texts()}" }
            pass(50)
        }
    }

    /** Waits (up to [millis]) until the screen shows [text]; returns whether it did. */
    fun waitFor(text: String, millis: Long = 10_000): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            if (texts().any { it.contains(text) }) return true
            Thread.sleep(50)
        }
        return texts().any { it.contains(text) }
    }

    fun back() {
        idle()
        Espresso.pressBackUnconditionally()
        idle()
    }

    /** Draws the activity window and any dialog windows on top of it into one PNG. */
    fun screenshot(file: File) {
        idle()
        val views = windowViews()
        val base = views.firstOrNull() ?: return
        val bitmap = Bitmap.createBitmap(base.width.coerceAtLeast(1), base.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for (v in views) {
            // Robolectric leaves every window at 0,0: a dialog goes where its gravity puts it, over its dim.
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            val lp = v.layoutParams as? WindowManager.LayoutParams
            if (v !== base && lp != null) {
                if (lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                    canvas.drawColor(Color.argb((lp.dimAmount * 255).toInt(), 0, 0, 0))
                }
                val place = Rect()
                Gravity.apply(if (lp.gravity == 0) Gravity.CENTER else lp.gravity, v.width, v.height,
                    Rect(0, 0, bitmap.width, bitmap.height), place)
                at[0] = place.left
                at[1] = place.top
            }
            canvas.save()
            canvas.translate(at[0].toFloat(), at[1].toFloat())
            v.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Suppress("UNCHECKED_CAST")
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getMethod("getWindowViews").invoke(instance) as List<View>
        return views.filter { it.isShown && it.width > 0 }
    }

    /** What the screen shows now, as printed by the start command. */
    fun dump(): String = buildString {
        appendLine("texts: " + texts().joinToString(" | "))
        appendLine("clickable: " + clickables().joinToString(" | "))
    }
}
