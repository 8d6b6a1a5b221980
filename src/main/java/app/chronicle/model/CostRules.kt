/*
 * Prices a town building project (URBAN_BUILD). The price is the building's cost per level times
 * the target level, scaled by the site's map score (MapRules.actionScore, 100 on plain ground, up to
 * 200 in rough country) as a percentage with integer division. CityRules stores the result as the
 * work's paid amount, and checkState holds every stored work to the same formula.
 */
package app.chronicle.model

object CostRules {
    /**
     * In 万两. MARKET (cost 50) to level 2 on a site scoring 130 costs 50 * 2 * 130 / 100 = 130. An
     * objective that names no building costs 0.
     */
    fun projectCost(world: World, command: Command): Long {
        val building = CityRules.buildingTypes.firstOrNull { it.id == command.objective } ?: return 0L
        return building.cost * command.level * MapRules.actionScore(world, command) / 100
    }
}
