/*
 * The timing of urban works and the upkeep of the towns' offices. An URBAN_BUILD takes its base
 * days (CityRules.actionWeight: the building's days plus ten per level), scaled on its site by the
 * terrain (CityRules.actionCost). Each day the palace work under way (RoyalEstate.work, the court's
 * UrbanWork) counts down and is finished on its last day (CourtRules.advanceBuilding); the towns'
 * own works count down in CityRules.tick. Each quarter the stored towns are brought in step with
 * the people (CityRules.syncSettlements: posts of the dead fall vacant) and the vacant posts are
 * filled (OfficeAppointments.fillVacancies), as TurnAdvancer does for the regions' officials.
 */
package app.chronicle.model

object UrbanRules {
    fun buildDays(c: Command): Int = CityRules.actionWeight(c)

    fun actualBuildDays(w: World, c: Command): Int = CityRules.actionCost(w, c)

    fun daily(w: World, events: ArrayList<String>): World = CourtRules.advanceBuilding(w, events)

    /** A world without stored towns is left as it is; the towns are created by the rules that need them. */
    fun quarterly(w: World, ledger: ArrayList<String>): World {
        if (w.towns.isEmpty()) return w
        val next = OfficeAppointments.fillVacancies(CityRules.syncSettlements(w))
        if (next.towns != w.towns) {
            ledger += "城邑官署复核：${next.towns.size}城中在任齐备${next.towns.count { it.staffed }}城，缺员${next.towns.count { !it.staffed }}城。"
        }
        return next
    }
}
