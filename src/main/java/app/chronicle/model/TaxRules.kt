/*
 * The grain market after the quarter's levy. The grain the harvest and the grain levy left on the
 * market (ResourceState.foodAvailable this season, or agriculture × 100000 when resources are not
 * tracked, as TurnSettlement estimates it) is set against what the people and a third of the local
 * levies eat (population + levy strength / 3, TurnSettlement's measure). The price index
 * (GovernmentState.grainPrice, 100 when supply meets need) follows their ratio within 50..300 and
 * is held at 120 or below while a price order stands (priceOrder). Quarters in a row that fall short
 * are counted in shortages (0 again after a quarter with enough grain); lastQuarter stamps the
 * quarter so a second call in it changes nothing.
 */
package app.chronicle.model

object TaxRules {
    fun quarterly(w: World, ledger: ArrayList<String>): World {
        val government = w.government
        if (government.lastQuarter == w.season) return w
        val resources = w.resources
        val supply = if (resources.initialized && resources.lastTurn == w.season) resources.foodAvailable else w.nation.agriculture * 100_000L
        val levy = if (resources.initialized) LocalLevyRules.totalStrength(w) / 3 else 0L
        val need = (w.nation.population + levy).coerceAtLeast(1L)
        val market = (100L * need / supply.coerceAtLeast(1L)).coerceIn(50L, 300L).toInt()
        val price = if (government.priceOrder) market.coerceAtMost(120) else market
        val short = supply < need
        ledger += "粮价指数 $price（在市粮食 $supply，口粮所需 $need）" + if (short) "；粮食不足" else ""
        return w.copy(government = government.copy(
            grainPrice = price,
            shortages = if (short) government.shortages + 1 else 0,
            lastQuarter = w.season,
        ))
    }
}
