/*
 * The quarter's standing costs outside the realm's own books (TurnSettlement) and the towns'
 * (CityRules.quarterly). The three armies are kept up first: training, morale and supply follow
 * their commanders, corruption and debt (CourtRules.settleGarrison). Then the running costs the
 * fiscal forecast counts for the quarter are paid: the ruler's guard (SovereignState.guard.upkeep,
 * once the sovereign's household is set up) and the reforms in force (labour safety 6 and the
 * post service 2 万两 a quarter). A deficit is borrowed up to the credit ceiling of 2000 like the
 * other steps; what cannot be borrowed is left unpaid and the treasury stays at 0. The annual
 * expense figure grows by four times the quarter's cost.
 */
package app.chronicle.model

object MaintenanceRules {
    fun quarterly(w: World, ledger: ArrayList<String>): World {
        val kept = CourtRules.settleGarrison(w, ledger)
        val guard = if (kept.sovereign.initialized) kept.sovereign.guard.upkeep else 0L
        val government = kept.government
        val reforms = (if (government.laborSafety) 6L else 0L) + (if (government.postService) 2L else 0L)
        val cost = guard + reforms
        if (cost == 0L) return kept
        val nation = kept.nation
        val balance = nation.treasury - cost
        val borrowed = if (balance < 0L) minOf(-balance, (2000L - nation.debt).coerceAtLeast(0L)) else 0L
        ledger += "护卫运行 -$guard 万两、改革维持 -$reforms 万两（计入季度开支）" +
            if (borrowed > 0L) "；赤字借款 $borrowed 万两" else ""
        return kept.copy(nation = nation.copy(
            treasury = (balance + borrowed).coerceAtLeast(0L),
            debt = nation.debt + borrowed,
            expense = nation.expense + cost * 4,
        ))
    }
}
