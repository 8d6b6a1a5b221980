/*
 * Draws the chat button label in Compose, skipping the group when the changed flags and the
 * composer allow it, and otherwise emitting text built from the member's name placed between two
 * fixed fragments.
 */
package app.ui

import app.chronicle.model.FamilyMember
import androidx.compose.runtime.Composer
import material.Texts
import K.*

/**
 * Button label "talk with <name>"; [caseIndex] selects which of the two label builders runs.
 */
class ChatButtonContent(
    val member: FamilyMember,
    val caseIndex: Int
) : (Any?, Any?, Any?) -> Any? {

    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val currentComposer = composer as Composer
                val flags = (changed as Number).toInt()
                // The group is skipped only when changed masked with 0x11 equals 16 and the
                // composer is skipping. For example, changed 16 can skip, while changed 17 always
                // draws the text again.
                if ((flags and 0x11) == 16 && currentComposer.skipping) {
                    currentComposer.skipToGroupEnd()
                } else {
                    Texts.text(StringUtils.concat("\u4e0e", member.name, "\u4ea4\u8c08"), null, 0L, 0L, null, null, 0L, 0L, 0, false, 0,
                        0, null, currentComposer, 0, 0, 131070)
                }
                return Unit
            }
            else -> {
                val currentComposer = composer as Composer
                val flags = (changed as Number).toInt()
                if ((flags and 0x11) == 16 && currentComposer.skipping) {
                    currentComposer.skipToGroupEnd()
                } else {
                    // Same check as case 0, but the text is built by appending the name and the
                    // closing fragment to a StringBuilder that starts with the opening fragment.
                    Texts.text(StringUtils.appendAll(StringBuilder("\u4e0e"), member.name, "\u4ea4\u8c08"), null, 0L, 0L, null, null, 0L,
                        0L, 0, false, 0, 0, null, currentComposer, 0, 0, 131070)
                }
                return Unit
            }
        }
    }
}
