/*
 * Renders one row of a lazy list of DialogueRecord entries: the row index selects the record, its
 * role picks a container color from LocalColors, and ActionButton.Container draws that color
 * around a remembered StoryComposable built from the record and the shared state, content and
 * theme.
 */
package app.ui

import androidx.compose.ui.Modifier as FillElement
import androidx.compose.foundation.layout.c_2
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Person
import composable.ComposableLambdas
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.lazy.LazyItemScope
import app.ui2.ActionButton
import androidx.compose.material3.ColorScheme
import app.ui2.LocalColors
import K.*
import H.*

class ModelListItemContent(
    val items: List<DialogueRecord>,
    val state: Person,
    val content: Function2<Any?, Any?, Any?>,
    val theme: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        // With changed = 0, a changed scope adds 4 and an unchanged one 2, and an unchanged index
        // adds 16, giving dirty = 18.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // The second argument is false only when dirty and 0x93 equals 146; dirty = 18 masks to
        // 18, so the body runs.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
            // index must lie within items, or this access throws.
            val s = items[index]
            composer.startReplaceGroup(68710661)
            val a: FillElement = c_2.a
            // User entries and all other roles get different container colors
            val b: Long
            // The match is exact and case-sensitive, so only the role string user selects h.
            if (s.role == "user") {
                composer.startReplaceGroup(1249145781)
                b = (composer.consume(LocalColors) as ColorScheme).h
            } else {
                composer.startReplaceGroup(1249147383)
                b = (composer.consume(LocalColors) as ColorScheme).G
            }
            composer.endReplaceGroup()
            val colors = ActionButton.fg(b, composer)
            ActionButton.Container(
                a,
                null,
                colors,
                null,
                null,
                ComposableLambdas.remember(-1060398411, StoryComposable(0, s, state, content, theme), composer),
                composer,
                196614,
                26
            )
            composer.endReplaceGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
