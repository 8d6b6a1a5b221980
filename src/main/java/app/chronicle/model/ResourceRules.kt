/*
 * The resource economy as the turn engine calls it: the season's output of raw materials and
 * goods, the grain levy and the army's food (produceSeason, at most once per season), and the
 * materials a command uses up (actionCosts), both in EconomyKt. A new world opens its ledger here
 * (open, from applyContentSetting), and a town founded since gets its site before the season.
 */
package app.chronicle.model

object ResourceRules {
    fun settleQuarter(w: World, ledger: ArrayList<String>, events: ArrayList<String>): World =
        produceSeason(if (w.resources.initialized) w.copy(resources = w.resources.copy(sites = sites(w))) else w, ledger, events)

    /** Material name to quantity; empty when the command uses none. */
    fun materialCosts(w: World, c: Command): Map<String, Long> = actionCosts(w, c).mapKeys { resourceNames[it.key] ?: it.key }

    /**
     * The ledger of a new world: a site per town; each region's land pool its share, by people, of
     * a season's grain (agriculture × 100000, TaxRules' figure without a ledger); and of every
     * kind as many caravan lots (tradePrices) in stock as that grain makes, grain within the
     * granaries (granaryCapacity, as produceSeason keeps it).
     */
    fun open(w: World): ResourceState {
        val grain = w.nation.agriculture * 100_000L
        return w.resources.copy(
            initialized = true, sites = sites(w),
            stocks = resourceNames.keys.associateWith { grain / tradePrices.getValue("GRAIN") * tradePrices.getValue(it) } +
                ("GRAIN" to minOf(grain, granaryCapacity(w))),
            landPools = w.regions.map { grain * it.population / w.nation.population.coerceAtLeast(1L) },
        )
    }

    /**
     * Sites by town name, as produceSeason and validateState key them; a town without one gets its
     * terrain (MapRules.buildTerrainInfo) and deposits and forest at its scores' share (of 100) of
     * validateState's bound 1000000.
     */
    private fun sites(w: World): Map<String, ResourceSite> = w.towns.associate { town ->
        town.name to (w.resources.sites[town.name] ?: MapRules.buildTerrainInfo(town.id, w).let { t ->
            ResourceSite(t, t.iron * 10_000L, t.coal * 10_000L, t.stone * 10_000L, t.timber * 10_000L, t.timber * 10_000L)
        })
    }
}
