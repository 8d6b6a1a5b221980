/*
 * The road encounters' commands under the name the turn engine and the case rules use: the command
 * types (encounterKeys) and their effect (applyEncounter), both in EncounterRulesKt.kt.
 */
package app.chronicle.model

object EncounterRules {
    val commands: Set<String> get() = encounterKeys

    fun applyCommand(w: World, c: Command, events: ArrayList<String>): World = applyEncounter(w, c, events)
}
