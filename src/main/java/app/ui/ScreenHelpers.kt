/*
 * The screens' helper composables in the call shapes the panels use. Each hands on to the
 * AppScreensKt function that draws it (with the current composer); the other names the panels
 * give the same helper (CommandButton, SelectionRow, GiantButtonRow, Fold, GiantInfoCard,
 * titledValueRow ...) are the same call. The plain forms with an explicit composer serve the
 * decompiled panels.
 */
package app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import app.chronicle.model.Command
import app.chronicle.model.World
import compose.StateKey

private const val CONTENT_KEY = 1586449358

@Suppress("UNCHECKED_CAST")
private fun sink(onAction: Function1<*, *>): Function1<Any?, Unit> = onAction as Function1<Any?, Unit>

/** A full-width card button showing the command's label and cost; a tap hands the command to onAction. */
@JvmName("actionButtonContent")
@Composable
fun actionButton(command: Command, onAction: (Command) -> Unit) = optionButton(command, sink(onAction), currentComposer, 0)

fun actionButton(command: Command, onAction: Function1<*, *>, composer: Composer, changed: Int) =
    optionButton(command, sink(onAction), composer, changed)

@JvmName("commandButtonContent")
@Composable
fun CommandButton(command: Command, onAction: (Command) -> Unit) = actionButton(command, onAction)

fun CommandButton(command: Command, onAction: Function1<*, *>, composer: Composer, changed: Int) =
    actionButton(command, onAction, composer, changed)

/** A row of chips, one per item, the selected one marked; a tap hands the item to onSelect. */
@JvmName("selectionRowContent")
@Composable
fun selectionRow(items: List<String>, selected: String, onSelect: (String) -> Unit) =
    selectionRow(items, selected, onSelect, currentComposer, 0)

@Composable
fun SelectionRow(options: List<String>, selected: String, onSelect: (String) -> Unit) = selectionRow(options, selected, onSelect)

@Composable
fun GiantButtonRow(items: List<String>, selectedItem: String, onItemSelected: (String) -> Unit) = selectionRow(items, selectedItem, onItemSelected)

@Composable
fun PersonaSelector(items: List<String>, selected: String, onSelect: (String) -> Unit) = selectionRow(items, selected, onSelect)

@Composable
fun ChoiceChips(items: List<String>, selected: String, onSelect: (String) -> Unit) = selectionRow(items, selected, onSelect)

/** ActionButtonRow stands for both shapes: a chip row over labels, and a command button. */
object ActionButtonRow {
    /** The property key decompiled TabBarContent reads for its navigation items (a delegated-property leftover). */
    @JvmField
    val DefaultStateKey: StateKey = StateKey("ActionButtonRow.DefaultStateKey")
}

@JvmName("actionButtonRowContent")
@Composable
fun ActionButtonRow(items: List<String>, selected: String, onSelect: (String) -> Unit) = selectionRow(items, selected, onSelect)

fun ActionButtonRow(items: List<String>, selected: String, onSelect: (String) -> Unit, composer: Composer, changed: Int) =
    selectionRow(items, selected, onSelect, composer, changed)

@JvmName("actionButtonRowCommand")
@Composable
fun ActionButtonRow(command: Command, onAction: (Command) -> Unit) = actionButton(command, onAction)

/** A card with a title whose content folds away; expanded is how it starts. */
@JvmName("sectionCardContent")
@Composable
fun sectionCard(title: String, expanded: Boolean = false, content: @Composable ColumnScope.() -> Unit) =
    sectionCard(title, expanded, S.w_2.d(CONTENT_KEY, content, currentComposer), currentComposer, 0, 0)

/** A card with a title and a subtitle over its content (infoCard). */
@JvmName("sectionCardSubtitled")
@Composable
fun sectionCard(title: String, subtitle: String, content: @Composable ColumnScope.() -> Unit) = infoCard(title, subtitle, content)

@Composable
fun Fold(title: String, expanded: Boolean, content: @Composable ColumnScope.() -> Unit) = sectionCard(title, expanded, content)

@Composable
fun collapsibleSection(title: String, content: @Composable ColumnScope.() -> Unit) = sectionCard(title, false, content)

/** A rounded card with a title, an optional subtitle and the content below them. */
@JvmName("infoCardContent")
@Composable
fun infoCard(title: String, subtitle: String? = null, content: @Composable ColumnScope.() -> Unit) =
    infoCard(title, subtitle, S.w_2.d(CONTENT_KEY + 1, content, currentComposer), currentComposer, 0, 0)

@Composable
fun GiantInfoCard(title: String, subtitle: String? = null, content: @Composable ColumnScope.() -> Unit) = infoCard(title, subtitle, content)

/** A label, a bar at value percent and the number. */
@JvmName("progressRowContent")
@Composable
fun progressRow(label: String, value: Int) = progressRow(label, value, currentComposer, 0)

@JvmName("titledValueRowContent")
@Composable
fun titledValueRow(label: String, value: Int) = progressRow(label, value)

fun titledValueRow(label: String, value: Int, composer: Composer, changed: Int) = progressRow(label, value, composer, changed)

@JvmName("statLineContent")
@Composable
fun StatLine(label: String, value: Int) = progressRow(label, value)

fun StatLine(label: String, value: Int, composer: Composer, changed: Int) = progressRow(label, value, composer, changed)

/** A short label on a tinted rounded background. */
@JvmName("sectionLabelContent")
@Composable
fun sectionLabel(text: String) = sectionLabel(text, currentComposer, 0)

/** A scrolling column with the screens' padding and spacing. */
@JvmName("verticalSectionContent")
@Composable
fun verticalSection(content: @Composable ColumnScope.() -> Unit) =
    verticalSection(S.w_2.d(CONTENT_KEY + 2, content, currentComposer), currentComposer, 0)

/** The screen before a game: emblem, the two texts and the start button. */
@JvmName("introScreenContent")
@Composable
fun introScreen(onStart: () -> Unit) = introScreen(onStart, currentComposer, 0)

@JvmName("emblemContent")
@Composable
fun emblem() = emblem(0, currentComposer)

@JvmName("caseFileCardContent")
@Composable
fun caseFileCard(world: World, onAction: (Command) -> Unit) = caseFileCard(world, onAction, currentComposer, 0)

@JvmName("statusCardContent")
@Composable
fun statusCard(world: World, onAction: (Command) -> Unit) = statusCard(world, onAction, currentComposer, 0)

@Composable
fun familyPanel(world: World, vm: GameViewModel, onAction: (Command) -> Unit) = familyPanel(0, vm, currentComposer, onAction, world)

@JvmName("actionsPanelContent")
@Composable
fun actionsPanel(regionIndex: Int, world: World, onAction: (Command) -> Unit) = actionsPanel(regionIndex, world, onAction, currentComposer, 0)
