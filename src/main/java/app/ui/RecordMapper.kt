/*
 * Serves as one lambda for three uses chosen by kind. Kinds 0 and 1 return a Boolean that filters
 * Person records against the World state. Any other kind turns a Command into a display string.
 * The lookups use first, so a missing id throws NoSuchElementException instead of producing an
 * empty label.
 */
package app.ui

import app.chronicle.model.ActionLabels
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.CourtRules
import app.chronicle.model.OfficeAppointments
import app.chronicle.model.Person
import app.chronicle.model.StudyPlanner
import app.chronicle.model.World
import app.chronicle.model.leaderId

// kind 为 0/1 时筛选可用人物，其余情况把指令转成说明文字
class RecordMapper(
    val state: World,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(record: Any?): Any? {
        val state = state
        return when (kind) {
            // A person passes when alive, with ability of at least 40, with no StudyPlanner
            // dispatch, and not the journey companion. With no journey the last test is true,
            // because null != id.
            0 -> {
                val person = record as Person
                person.alive &&
                    person.ability >= 40 &&
                    !StudyPlanner.hasDispatch(state, person.id) &&
                    (state.journey?.companion != person.id)
            }
            // 18 * 4 = 72 quarters. This kind also excludes the academy leader and, when a journey
            // exists, both its companion and its regent.
            1 -> {
                val person = record as Person
                person.alive &&
                    person.ageQuarters >= 18 * 4 &&
                    person.id != state.academy.leaderId &&
                    !StudyPlanner.hasDispatch(state, person.id) &&
                    (
                        state.journey?.let { it.companion != person.id && it.regent != person.id }
                            ?: true
                        )
            }
            else -> {
                val command = record as Command
                when {
                    command.type == "URBAN_BUILD" -> {
                        // The building type is looked up by command.objective, giving text such as
                        // "name → 3级：effect".
                        CityRules.buildingTypes.first { it.id == command.objective }.name + " → " +
                            command.level + "级：" + CityRules.buildingTypes.first { it.id == command.objective }.effect
                    }
                    command.type == "APPOINT" -> {
                        // target is parsed with toInt, so a non-numeric target throws
                        // NumberFormatException. objective is matched directly against town ids.
                        val person = state.persons.first { it.id == command.target.toInt() }
                        val town = state.towns.first { it.id == command.objective }
                        person.name + " → " +
                            CityRules.settlementName(state, town) +
                            OfficeAppointments.titleFor(town, command.mode)
                    }
                    command.type == "ARMY_ASSIGN" -> {
                        // The roles are swapped compared with APPOINT: objective holds the person
                        // id and target holds the army id.
                        val person = state.persons.first { it.id == command.objective.toInt() }
                        val army = CourtRules.listArmies(state).first { it.id == command.target }
                        person.name + " → " + army.name + "主将"
                    }
                    else -> {
                        // Every other command type gets its text from ActionLabels.labelFor.
                        ActionLabels.labelFor(command)
                    }
                }
            }
        }
    }
}
