/*
 * Advances a World by one season, threading the nation through a series of immutable copies. It
 * first works out quarterly tax income and recurring costs, and borrows against a 2000 debt
 * ceiling when the treasury would go negative. It then updates population, morale and stability,
 * optionally completes construction projects, and finally recomputes every region's funds and
 * population. The ledger and events lists are appended to in place as a side effect, with money in
 * 万两.
 */
package app.chronicle.model

import app.canal.util.AppHelpers.Companion.applyCanalProject

object TurnSettlement {
    /**
     * Same as settleTurn with construction always completed.
     */
    fun settleTurnDefault(world: World, ledger: ArrayList<String>, events: ArrayList<String>): World {
        return settleTurn(world, ledger, events, true)
    }

    fun settleTurn(world: World, ledger: ArrayList<String>, events: ArrayList<String>, completeConstruction: Boolean): World {
        var next = world
        var nation = world.nation
        val base = nation.agriculture * 2L + 100L + nation.commerce * 2L + nation.industry * 3L
        // Each step divides in integers and truncates, and the result is clamped at 0. Example:
        // base 142, tax 20, corruption 10, no losses gives 142*20/100=28, then 28*95/100=26.
        val income = (maxOf(base - world.resources.industrialTaxBaseLoss, 100L) * nation.tax.toLong() / 100L * (100L - nation.corruption / 2) / 100L - world.resources.grainTaxValueWan).coerceAtLeast(0L)
        // Each living child costs 3 and a pending pregnancy adds 6.
        val dependents = world.household.members.count { it.alive && it.role == "子女" } * 3L + if (world.household.pregnancy != null) 6L else 0L
        val border = if (world.atmosphere == "烽火边疆" && world.neighbors.isNotEmpty() && world.neighbors.any { it.relation < 40 }) 15L else 0L
        // Costs 5 for each territory whose id starts with "frontier-" and whose polity is
        // "nation". It is 0 when there is no cartography.
        val frontierGarrison = 5L * (world.cartography?.territories?.count { territory -> territory.id.startsWith("frontier-") && territory.polityId == "nation" } ?: 0)
        if (frontierGarrison > 0L) ledger += "边地驻防 -$frontierGarrison 万两（计入季度经常支出）"
        var adm = nation.administration
        // Counts courses whose person is some region's official or is 0, 1 or 2. Each such course
        // lowers administration by 1.
        val removed = world.studies.count { course -> world.regions.any { it.official == course.person } || course.person in 0 until 3 }
        if (removed > 0) {
            adm -= removed
            nation = nation.copy(administration = adm)
            ledger += "官员赴学离岗，行政效率 -$removed"
        }
        val academyMaint = next.academy.level * 2L
        ledger += "国家学院维护 -$academyMaint 万两（计入季度开支）"
        val court = CourtRules.calcUpkeep(world)
        val studyUpkeep = OrgActionRules.computeUpkeep(world) + court
        val canalMaint = 3L * next.canals.size + studyUpkeep
        if (canalMaint > 0L) ledger += "宫廷新增维护与扩编军费 -$canalMaint 万两（计入季度开支）"
        val cost = canalMaint + academyMaint + frontierGarrison + 20L + nation.military.toLong() / 3L + nation.infrastructure.toLong() / 4L + nation.research.toLong()
        var debt = nation.debt
        // Interest is 2% of debt per quarter, truncated, so a debt of 150 costs 3.
        val debtCost = debt.toLong() * 2L / 100L
        var expense = cost + dependents + border + debtCost
        if (world.difficulty == "艰难") expense += 12L
        var treasury = nation.treasury + income - expense
        if (treasury < 0L) {
            // The loan is limited to the room left under 2000 of debt, and is 0 once debt is at or
            // above it. Example: treasury -50 with debt 1980 borrows 20, leaving -30, which
            // triggers the crisis below.
            val loan = minOf(-treasury, maxOf(0L, 2000L - debt))
            debt += loan
            treasury += loan
            ledger += "赤字借款 $loan 万两"
            if (treasury < 0L) {
                events += "信用枯竭，削减预算并发生财政危机。"
                // A deficit that borrowing cannot cover costs stability, morale and military,
                // zeroes research and resets the treasury to 0.
                nation = nation.copy(stability = nation.stability - 7, morale = nation.morale - 5, military = maxOf(0, nation.military - 4), research = 0)
                treasury = 0L
            }
        }
        if (border > 0L) ledger += "边境战备 -$border 万两（计入季度经常支出）"
        ledger += "宗室照护与教育 -$dependents 万两（计入季度经常支出）"
        ledger += "季度税收 +$income 万两；经常支出 -$expense 万两（含利息 $debtCost）"
        // Tracked food is used only when resources were updated this same season. Otherwise food
        // is estimated as agriculture × 100000.
        val foodSupply = if (next.resources.initialized && next.resources.lastTurn == next.season) next.resources.foodAvailable else nation.agriculture * 100_000L
        val levySize = if (next.resources.initialized) LocalLevyRules.totalStrength(next) / 3 else 0L
        // Population grows by 3 per thousand when food exceeds population plus a third of levy
        // strength, and otherwise falls by 2 per thousand. Example: 500000 people gives +1500 or
        // -1000.
        val delta = (if (foodSupply > (nation.population + levySize)) 3L else -2L) * nation.population / 1000L
        // Income and expense are stored ×4. Every condition here reads the nation as it was before
        // this copy, so stability reacts to the old morale. Industry drops every 12th season and
        // infrastructure every 8th.
        nation = nation.copy(treasury = treasury, debt = debt, income = income * 4, expense = expense * 4, population = nation.population + delta, research = nation.research, technology = nation.technology + if (nation.research >= 5 && nation.technology < 90) 1 else 0, industry = nation.industry - if (next.season % 12 == 0) 1 else 0, infrastructure = nation.infrastructure - if (next.season % 8 == 0) 1 else 0, morale = nation.morale + (if (foodSupply < (nation.population + levySize)) -2 else 0) + (if (nation.tax >= 32) -2 else 0), stability = nation.stability + (if (nation.morale < 25) -2 else 0) + (if (nation.morale > 65 && nation.stability < 75) 1 else 0))
        ledger += "人口因粮食供需 ${if (delta >= 0L) "+" else ""}$delta 人；研发预算 ${nation.research} 万两/季"
        var regions = next.regions
        (if (completeConstruction) next.projects.filter { project -> project.remaining <= 1 } else emptyList()).forEach { finished ->
            if (finished.kind == "CANAL") {
                // The canal handler sees the current nation and regions, and its result then
                // replaces next, regions and nation together.
                val result = applyCanalProject(next.copy(nation = nation, regions = regions), finished, events)
                next = result
                regions = result.regions
                nation = result.nation
            } else {
                if (finished.kind == "ACADEMY_UPGRADE") next = StudyPlanner.expandAcademy(next, events)
                if (finished.kind in listOf("CITY_FOUND", "CITY_RESTORE")) next = CityEventRules.completeVerification(next, finished, events)
                // regionId also serves as the index into the plants list and into world.regions.
                val index = finished.regionId
                when (finished.kind) {
                    "FACTORY", "WORKSHOP" -> { next = next.copy(resources = next.resources.copy(plants = ArrayList(next.resources.plants.mapIndexed { plantIndex, count -> if (plantIndex == index) count + 1 else count }))); nation = nation.copy(industry = nation.industry + 6, commerce = nation.commerce + 2) }
                    "FARM" -> nation = nation.copy(agriculture = nation.agriculture + 7)
                    "ROAD" -> nation = nation.copy(infrastructure = nation.infrastructure + 7, commerce = nation.commerce + 2)
                }
                regions = regions.map { region ->
                    if (region.id != index) return@map region
                    region.copy(industry = minOf(100, region.industry + if (finished.kind == "FACTORY" || finished.kind == "WORKSHOP") 8 else 0), agriculture = minOf(100, region.agriculture + if (finished.kind == "FARM") 8 else 0))
                }
                // The region name comes from the input world's region list.
                events += "${world.regions[index].name}${ActionLabels.label(GameAction(finished.kind))}完工，开始产生效果。"
            }
        }
        // Each region gets income/8 − 10 funds, clamped to 0..100000. Population is split into
        // quarters, with the remainder given to region id 3, so 1002 people gives 250 per region
        // and 252 to region 3.
        regions = regions.map { region ->
            region.copy(funds = (region.funds + income / 8 - 10).coerceIn(0L, 100_000L), morale = (region.morale + if (region.reform > 0 && region.morale < 75) 1 else 0).coerceIn(0, 100), population = nation.population / 4 + if (region.id == 3) nation.population % 4 else 0L)
        }
        // Unfinished projects come from the input world's list and lose one step. Their days drop
        // by 90 but never below 1.
        return next.copy(nation = nation, regions = regions, projects = if (completeConstruction) world.projects.filter { it.remaining > 1 }.map { it.copy(quarters = it.remaining - 1, remainingDays = maxOf(1, it.days - 90)) } else world.projects)
    }

    // Names under which these rules read fields that the model holds under another name.
    /** Quarters still to run. */
    private val Project.remaining: Int get() = quarters
    private val Project.days: Int get() = remainingDays
    private val Project.regionId: Int get() = region
}
