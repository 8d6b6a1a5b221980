/*
 * The resource economy as the turn engine calls it: the season's output of raw materials and
 * goods, the grain levy and the army's food (produceSeason, at most once per season), and the
 * materials a command uses up (actionCosts), both in EconomyKt.
 */
package app.chronicle.model

object ResourceRules {
    fun settleQuarter(w: World, ledger: ArrayList<String>, events: ArrayList<String>): World =
        produceSeason(w, ledger, events)

    /** Material name to quantity; empty when the command uses none. */
    fun materialCosts(w: World, c: Command): Map<String, Long> = actionCosts(w, c).mapKeys { resourceNames[it.key] ?: it.key }
}
