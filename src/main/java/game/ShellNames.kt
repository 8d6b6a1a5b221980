/*
 * Names the screens import from the package game for model and view-model classes that stand in
 * app.chronicle.model and app.ui under other names: an option card carries a Command, a notice is
 * a history Entry, the tour is the Journey, the dynasty a family panel shows is the Household, the
 * genealogy panel's realm is the Nation, and TaskEffects.describe is the preview line TurnEngine
 * builds for a command (its label, cost, days and materials in this world).
 */
package game

import app.chronicle.model.Command
import app.chronicle.model.Entry
import app.chronicle.model.Household
import app.chronicle.model.Journey
import app.chronicle.model.Nation
import app.chronicle.model.TurnEngine
import app.chronicle.model.World

typealias Option = Command

typealias Notice = Entry

typealias Tour = Journey

typealias Dynasty = Household

typealias Genealogy = Nation

typealias GameViewModel = app.ui.GameViewModel

object TaskEffects {
    fun describe(world: World, command: Command): String = TurnEngine.commandPreview(world, command)
}
