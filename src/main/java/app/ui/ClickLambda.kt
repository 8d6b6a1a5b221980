/*
 * Adapts one generic picker callback to six option kinds. It casts the picked value to the type
 * that kind expects, then forwards either a Command or a theme index.
 */
package app.ui

import app.chronicle.model.Command

// Turns a picked option into a command (or a theme index) depending on kind.
internal class ClickLambda(
    private val kind: Int,
    private val callback: (Any?) -> Unit,
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        // Each cast assumes the caller passes the right type for its kind; a mismatched value
        // throws ClassCastException.
        when (kind) {
            0 -> {
                val choice = value as Int
                callback(Command(type = "APPOINT_TUTOR", target = choice.toString()))
            }

            1 -> {
                val choice = value as String
                callback(Command(type = "CHAPTER_ROUTE", target = choice))
            }

            // Takes the text before the first 万 as the amount, so "30万" gives 30. Text that does
            // not start with a plain number makes toInt throw.
            2 -> callback(Command(type = "BRIDGE_LOAN", level = (value as String).substringBefore("万").toInt()))
            3 -> {
                val choice = value as String
                // Sends the choice's position in the three-item theme list, or -1 when the text
                // matches none of them.
                callback(listOf("深色", "正常", "护眼").indexOf(choice))
            }

            4 -> {
                val choice = value as String
                callback(Command(type = "STRATEGY", target = choice))
            }

            else -> {
                val choice = value as Boolean
                callback(Command(type = "FAMILY_PLAN", target = if (choice) "允许" else "暂停"))
            }
        }
    }
}
