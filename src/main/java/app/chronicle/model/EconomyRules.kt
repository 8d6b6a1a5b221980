/*
 * The economy's daily step: the running cost of a war, counted by the day and charged on every
 * 30th day of the war with borrowing under the credit ceiling (WarRules.chargeWarCost). The
 * quarter's money moves in the quarterly chain (UpkeepRules, CityRules, MaintenanceRules,
 * LedgerRules).
 */
package app.chronicle.model

object EconomyRules {
    fun daily(w: World, ledger: ArrayList<String>): World = WarRules.chargeWarCost(w, ledger)
}
