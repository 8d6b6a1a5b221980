/*
 * Runs the resource economy of a World: seasonal output of raw materials and workshop goods,
 * material costs of commands, caravan trades and bound checks on the resource state. Every
 * function returns a new World built with copy and never edits the old one, and it writes readable
 * lines into the ledger or events lists the caller passes in. payActionCost charges the map from
 * actionCosts. produceSeason runs at most once per season, guarded by lastTurn, and it clears
 * per-season fields such as tradedLots and relief. validateState checks the bounds the other
 * functions keep, including the fixed stock key set taken from resourceNames.
 */
package app.chronicle.model

/**
 * The key set of this map is the exact set validateState requires of ResourceState.stocks. The
 * values are display names used in ledger and event text.
 */
public val resourceNames: LinkedHashMap<String, String> = linkedMapOf(

    "GRAIN" to "\u7cae\u98df",

    "TIMBER" to "\u6728\u6750",

    "STONE" to "\u77f3\u6599",

    "IRON" to "\u94c1\u6750",

    "COAL" to "\u7164\u70ad"

)

/**
 * tradeGoods reads these prices with getValue, so an objective outside these keys throws
 * NoSuchElementException.
 */
public val tradePrices: Map<String, Long> = mapOf(

    "GRAIN" to 100000L,

    "TIMBER" to 100L,

    "STONE" to 200L,

    "IRON" to 50L,

    "COAL" to 150L

)

/**
 * A kind missing from stocks counts as zero instead of failing.
 */
public fun stockOf(kind: String, world: World): Long {

    return world.resources.stocks.get(kind) ?: 0L;
}

/**
 * If resources are not initialized, or the command has no cost, the world comes back unchanged.
 * The subtraction has no floor, so a cost above the stock leaves a negative value until
 * produceSeason clamps stocks to zero. A RELIEF command also adds 50000 to relief, which
 * produceSeason folds into grainFlow.
 */
public fun payActionCost(world: World, command: Command, ledger: ArrayList<String>): World {

    val resources: ResourceState = world.resources
    if (!resources.initialized) return world
    val costs: Map<String, Long> = actionCosts(world, command)
    if (costs.isEmpty()) return world
    ledger.add(
        ActionLabels.label(command) + "物资支出：" + costs.entries.joinToString { entry ->
            "${resourceNames[entry.key]}${entry.value}${unitOf(entry.key)}"
        }
    )

    val stocks: Map<String, Long> = resources.stocks
    val newStocks: MutableMap<String, Long> = LinkedHashMap()
    // The loop walks stocks, not costs, so the key set stays the same and a cost for a kind
    // missing from stocks is ignored.
    for (entry in stocks) {
        val cost: Long = costs.get(entry.key) ?: 0L
        newStocks.put(entry.key, entry.value - cost)
    }
    return world.copy(
        resources = resources.copy(
            stocks = newStocks,
            relief = resources.relief + (if (command.type == "RELIEF") 50000L else 0L)
        )
    )

}

/**
 * Each GRANARY level in any town adds 20000, with a floor of 20000. Levels 2 and 1 in two towns
 * give 60000, and no granaries still give 20000.
 */
public fun granaryCapacity(world: World): Long {

    var total: Long = 0L
    for (town in world.towns) {
        total += (town.buildings.get("GRANARY") ?: 0) * 20000L
    }
    return total.coerceAtLeast(20000L)
}

/**
 * The result has lastTurn set to world.season(), so a second call in the same season returns the
 * world untouched. Mining and logging add to stocks before town workshops and then private plants
 * take their inputs, so this season's output can feed them. Grain tax goes into stocks before army
 * food is drawn out.
 */
public fun produceSeason(world: World, ledger: ArrayList<String>, events: ArrayList<String>): World {

    val oldResources: ResourceState = world.resources
    if (!oldResources.initialized || oldResources.lastTurn == world.season) return world

    val stocks: MutableMap<String, Long> = oldResources.stocks.toMutableMap()
    val sites: MutableMap<String, SiteResources> = oldResources.sites.toMutableMap()
    val production: MutableMap<String, ProductionRecord> = LinkedHashMap()
    val towns: List<Town> = world.towns
    val fertilityShare: MutableMap<String, Long> = LinkedHashMap()

    // A town's weight is terrain fertility plus 30, tripled when its kind is not "县城". Fertility
    // 50 gives 80, or 240 for the other kinds.
    for (town in towns) {
        val terrain: Terrain = sites.getValue(town.name).terrain
        fertilityShare[town.name] = (if (town.kind == "县城") 1L else 3L) * (terrain.fertility + 30)
    }

    // The weights are summed per region so each town takes its proportional slice of that region's
    // land pool. A region with no towns sums to 0.
    val regionTotal: MutableMap<Int, Long> = LinkedHashMap()
    for (index in world.regions.indices) {
        var sum: Long = 0L
        for (town in towns) {
            if (town.regionIndex == index) sum += fertilityShare.getValue(town.name)
        }
        regionTotal[index] = sum
    }

    var totalGrain: Long = 0L
    var totalTimber: Long = 0L
    var totalIron: Long = 0L
    var totalCoal: Long = 0L
    var totalStone: Long = 0L
    var totalGoods: Long = 0L
    val setting = world.setting
    val nation = world.nation

    for (town in towns) {
        val site: SiteResources = sites.getValue(town.name)
        val terrain: Terrain = site.terrain
        val buildings = town.buildings
        val irrigation = buildings["IRRIGATION"] ?: 0
        val agriculture: Int = (CityRules.statusMetrics(town).getValue("农业")).toInt()
        val farmBase: Int = nation.agriculture / 2 + 20 + agriculture
        // The rate is clamped to 15..180 per hundred. Irrigation 2, water 30, farmBase 60 and
        // technology 50 give 16+10+60+5 = 91.
        val grainAvgRate: Int = (irrigation * 8 + terrain.water / 3 + farmBase + nation.technology / 10).coerceIn(15, 180)
        val grainLandPool: Long = oldResources.landPools[town.regionIndex].toLong()
        // The town's share of the region pool is multiplied by the rate. Weight 80 of a region
        // total of 320, with a pool of 400000, gives 100000, and times 91 that is 9100000;
        // dividing by 100 next gives a yield of 91000. The region total is floored at 1 so the
        // division never divides by zero.
        val grainDrafted: Long = fertilityShare.getValue(town.name) * grainLandPool / regionTotal.getValue(town.regionIndex).coerceAtLeast(1L) * grainAvgRate
        val grainYield: Long = grainDrafted / 100
        val road = buildings["ROAD"] ?: 0
        val port = buildings["PORT"] ?: 0
        val canal: Int = if (world.canals.any() { it.from == town.name || it.to == town.name }) 15 else 0
        val routePrice = 40 + (road * 10) + (port * 10) + canal
        // The clamp to 30..100 makes this a percentage that scales mining, logging and workshop
        // output. Loyalty moves it one point per 5 loyalty away from 50, truncated toward zero.
        val tradeRate: Int = (nation.infrastructure / 5 + routePrice + (town.loyalty - 50) / 5).coerceIn(30, 100)
        val mine = buildings["MINE"] ?: 0
        val sawmill = buildings["SAWMILL"] ?: 0
        val mineLevel = mine.toLong()
        // Each mining rate is mine level times a base (100 iron, 160 coal, 300 stone), scaled by
        // the terrain score over 50 and then by tradeRate. It is capped by the site's remaining
        // deposit. Mine 2 with iron 75 gives 300, and at tradeRate 80 that is 240.
        val miningRate = mineLevel * 100L * terrain.iron / 50L
        val ironDrafted: Long = (miningRate * tradeRate / 100).coerceAtMost(site.iron)
        val coalRate = mineLevel * 160L * terrain.coal / 50L
        val coalDrafted: Long = (coalRate * tradeRate / 100).coerceAtMost(site.coal)
        val stoneRate = mineLevel * 300L * terrain.stone / 50L
        val stoneDrafted: Long = (stoneRate * tradeRate / 100).coerceAtMost(site.stone)
        val logRate = terrain.timber * (sawmill.toLong() * 150L) / 50L
        val logDrafted: Long = (logRate * tradeRate / 100).coerceAtMost(site.forest)
        val level = CityRules.effectiveLevel(town, "WORKSHOP")
        // Workshop inputs per effective level are 5 iron, plus either 10 coal or, when the setting
        // is "古代王朝", 10 timber. One of coal and timber is always zero and drops out of the filter
        // below.
        val ironCost = 5L * level
        val coalCost = (if (setting == "古代王朝") 0L else 10L) * level
        val timberCost = (if (setting == "古代王朝") 10L else 0L) * level
        stocks["IRON"] = stocks.getValue("IRON") + ironDrafted
        stocks["COAL"] = stocks.getValue("COAL") + coalDrafted
        stocks["STONE"] = stocks.getValue("STONE") + stoneDrafted
        stocks["TIMBER"] = stocks.getValue("TIMBER") + logDrafted

        // Workshop output is limited by the input that is shortest in stock.
        val costs: List<Pair<String, Long>> = listOf("IRON" to ironCost, "COAL" to coalCost, "TIMBER" to timberCost)
        // Only positive costs count, and the smallest of their ratios of stock*100/cost, capped
        // at 100, sets actual. A level of zero leaves no positive cost and gives 100.
        val actual: Int = ((costs.filter { it.second > 0 }.map { c ->
            (stocks.getValue(c.first) * 100L / c.second).coerceAtMost(100L).toInt()
        }).minOrNull() ?: 100)
        val effective: Int = actual * tradeRate / 100

        // Inputs are charged in proportion to effective. With actual 100 and tradeRate 80,
        // effective is 80, so an iron cost of 15 is charged 12 after integer division.
        for (cost in costs) {
            stocks[cost.first] = stocks.getValue(cost.first) - effective * cost.second / 100L
        }

        val goods: Long = (120L * level * effective / 100L)
        // The forest regrows by its gap to capacity after logging, but by at most capacity/200 per
        // season. Capacity 100000, forest 99000 and logging 2000 give a gap of 3000, so regrowth
        // is 500.
        val regrow: Long = Math.min((site.forestCapacity - (site.forest - logDrafted)).coerceAtLeast(0L), site.forestCapacity / 200)
        sites[town.name] = SiteResources(terrain, site.iron - ironDrafted, site.coal - coalDrafted, site.stone - stoneDrafted, site.forest - logDrafted + regrow, site.forestCapacity)
        production[town.name] = ProductionRecord(grainYield, logDrafted, ironDrafted, coalDrafted, stoneDrafted, goods, effective)
        totalGrain += grainYield
        totalTimber += logDrafted
        totalIron += ironDrafted
        totalCoal += coalDrafted
        totalGoods += goods
        totalStone += stoneDrafted
    }

    var privateRent: Long = 0L
    // Each plant unit needs 20 iron and 30 coal, or 30 timber under "古代王朝"; efficiency is again
    // the first input's stock ratio. Output is 240 per unit scaled by efficiency, cut to 92% when
    // goods are taxed. Unused efficiency becomes privateRent at 18 per unit, so a plant of 2 at
    // 50% yields 240 goods (220 taxed) and 18 rent.
    for (plant in oldResources.plants) {
        val inputCosts: List<Pair<String, Long>> = listOf("IRON" to 20L * plant, (if (setting == "古代王朝") "TIMBER" else "COAL") to 30L * plant)
        val effective: Long = (inputCosts.filter { it.second > 0 }.map({ e -> (stocks.getValue(e.first) * 100L / e.second).coerceAtMost(100L) }).firstOrNull() ?: 100L)
        for (cost in inputCosts) {
            stocks[cost.first] = stocks.getValue(cost.first) - cost.second * effective / 100L
        }
        totalGoods += 240L * plant * effective / 100L * (if (world.government.goodsTaxed) 92 else 100) / 100L
        privateRent += (100L - effective) * (18L * plant) / 100L
    }

    // Tax 40 on a yield of 100000 puts 20000 grain into stocks.
    val tax: Long = world.nation.tax * totalGrain / 200L
    stocks["GRAIN"] = stocks.getValue("GRAIN") + tax

    // Army food demand is total levy strength times 4/3, and the supply is limited by the grain on
    // hand. Needing 30000 with 15000 in stock gives a foodRatio of 50. When nothing is needed, the
    // ratio is 100.
    val needed: Long = LocalLevyRules.totalStrength(world) * 4L / 3L
    val supplied = minOf(stocks.getValue("GRAIN").coerceAtLeast(0L), needed)
    stocks["GRAIN"] = stocks.getValue("GRAIN") - supplied
    val foodRatio: Int = if (needed == 0L) 100 else (100L * supplied / needed).toInt()
    if (foodRatio < 100) {
        events.add("军粮供给仅达" + foodRatio + "%，中央军和地方军补给、士气受影响。")
    }

    ledger.add("季度物资产出：粮" + totalGrain + "石、木材" + totalTimber + "吨、铁" + totalIron + "吨、煤" + totalCoal + "吨、石料" + totalStone + "吨、扩建作坊制品" + totalGoods + "箱。")
    ledger.add("田赋折粮" + tax + "石（折" + (tax / 100000L) + "万两，从现金税中扣除，避免重复收税）；军粮消耗" + supplied + "石，应需" + needed + "石。矿藏按产量扣减，森林按容量缓慢再生。")

    // Only grain capacity depends on granaries. Every other kind is capped at 20000000, the same
    // limit validateState checks.
    val capacity: Map<String, Long> = mapOf("GRAIN" to granaryCapacity(world), "TIMBER" to 20000000L, "IRON" to 20000000L, "COAL" to 20000000L, "STONE" to 20000000L)

    // Overflow is only reported here. The clamp in the return trims it and also lifts negative
    // stocks to zero.
    for (stock in stocks) {
        if (stock.value > capacity.getValue(stock.key)) {
            ledger.add(resourceNames[stock.key] + "超过仓储容量，超出" + (stock.value - capacity.getValue(stock.key)) + unitOf(stock.key) + "按损耗处理。")
        }
    }
    // grainFlow is yield minus tax, plus the army food drawn, plus the relief gathered by
    // payActionCost since the last season. relief and tradedLots restart empty.
    return world.copy(resources = oldResources.copy(stocks = stocks.mapValues { s ->
        s.value.coerceIn(0L, capacity.getValue(s.key))
    }, sites = sites, lastTurn = world.season, yields = production, totals = ProductionRecord(totalGrain, totalTimber, totalIron, totalCoal, totalStone, totalGoods), militaryFoodRatio = foodRatio, grainTaxValueWan = tax / 100000L, industrialTaxBaseLoss = privateRent, tradedLots = emptyMap(), relief = 0L, foodAvailable = totalGrain - tax + supplied + oldResources.relief))

}

/**
 * Unknown command types cost nothing. The level is floored at 1 for scaling, except in
 * LOCAL_RECRUIT, which reads command.level directly: level 120 costs 2 iron, 2 timber and 120
 * grain.
 */
public fun actionCosts(world: World, command: Command): Map<String, Long> {

    val l: Long = command.level.coerceAtLeast(1).toLong()
    return when (command.type) {
        "URBAN_BUILD" -> {
            when (command.objective) {
                "MINE", "WORKSHOP" -> mapOf("IRON" to 10L * l, "TIMBER" to 15L * l, "STONE" to 20L * l)
                "PORT", "ROAD" -> mapOf("STONE" to 25L * l, "TIMBER" to 10L * l)
                else -> mapOf("TIMBER" to 10L * l, "STONE" to 10L * l)
            }
        }

        "WORKSHOP" -> mapOf("IRON" to 15L, "TIMBER" to 40L, "STONE" to 40L)
        "FACTORY" -> mapOf("IRON" to 40L, "TIMBER" to 50L, "STONE" to 60L)
        "PALACE_BUILD" -> mapOf("IRON" to 20L * l, "TIMBER" to 100L * l, "STONE" to 100L * l)
        "RELIEF" -> mapOf("GRAIN" to 50000L)
        "DECLARE_WAR" -> {
            // The grain cost equals the target army's soldiers. Timber is 20 when the terrain
            // built for the neighbour city of the region reports land, and 80 otherwise. If no
            // army matches, nothing is charged.
            val army = CourtRules.listArmies(world).find { r -> r.id == command.target }
            if (army == null) emptyMap()
            else mapOf(
                "GRAIN" to army.soldiers.toLong(), "IRON" to 10L,
                "TIMBER" to
                    if (MapRules.buildTerrainInfo("neighbor-city-" + command.region, world).land) 20L else 80L
            )
        }

        "WAR_BATTLE" -> {
            val war = world.war
            // Without a war nothing is charged. Otherwise the cost is half the soldiers of the
            // war's army, in grain, plus fixed iron and timber.
            val army = if (war == null) null else CourtRules.listArmies(world).first { r -> r.id == war.army }
            if (army == null) emptyMap()
            else mapOf(
                "GRAIN" to army.soldiers / 2L, "IRON" to 8L,
                "TIMBER" to
                    5L
            )
        }

        "LOCAL_RECRUIT" -> mapOf("IRON" to (command.level / 50).toLong(), "TIMBER" to (command.level / 50).toLong(), "GRAIN" to command.level.toLong())
        "ARMY_RECRUIT" -> mapOf("IRON" to 20L, "TIMBER" to 20L, "GRAIN" to 1000L)
        "FARM" -> mapOf("STONE" to 25L, "TIMBER" to 15L)
        "ROAD" -> mapOf("STONE" to 25L, "TIMBER" to 15L)
        "CANAL" -> mapOf("IRON" to 20L, "TIMBER" to 60L, "STONE" to 80L)
        else -> emptyMap()
    }

}

/**
 * goods is price times lots. When target is "采购", goods is added to that stock and the treasury is
 * left as it is. Otherwise goods is subtracted from the stock and the lot count is added to the
 * treasury, capped at 1000000. In both cases tradedLots grows by the lots, and produceSeason
 * clears it.
 */
public fun tradeGoods(world: World, command: Command, events: ArrayList<String>): World {

    val unitPrice: Long = tradePrices.getValue(command.objective)
    val quantity: Long = command.level.toLong()
    val goods: Long = unitPrice * quantity
    val sale: Boolean = command.target == "采购"
    events.add("通过商队" + command.target + resourceNames.get(command.objective) + goods + unitOf(
        command.objective
    ) + "，" + (if (sale) "采购含运输费，每批2万两" else "每批收入1万两") + "；记入本季商路限额，不改变本国矿藏储量。")
    val carriedSilver: Long = if (sale) goods else -goods
    val current: Nation = world.nation
    val nation: Nation = if (sale) current else current.copy(
        treasury = minOf(current.treasury + quantity, 1000000L)
    )

    return world.copy(
        nation = nation, resources = world.resources.copy(
            stocks = world.resources.stocks + (command.objective to (stockOf(command.objective, world) + carriedSilver)),
            tradedLots = world.resources.tradedLots + (command.objective to ((world.resources.tradedLots.get(command.objective) ?: 0) + command.level))
        )
    )

}

public fun unitOf(kind: String): String {

    // This is the unit suffix for amounts in ledger and event text.
    return if (kind == "GRAIN") "石" else "吨"
}

/**
 * Each check calls require, so the first broken rule throws IllegalArgumentException. A state that
 * is not initialized passes with no checks.
 */
public fun validateState(world: World) {

    val state: ResourceState = world.resources
    if (!state.initialized) return
    // produceSeason indexes landPools by regionIndex, so region indices must stay below four.
    require(state.landPools.size == 4 && state.landPools.all { value: Long -> value in 0L..200000000L })
    require(state.stocks.keys == resourceNames.keys)
    for (stock in state.stocks) {
        // Grain may reach 500000000, while every other kind stops at 20000000.
        require(stock.value in 0L..(if (stock.key == "GRAIN") 500000000L else 20000000L))
    }
    require(state.sites.size <= 200)
    val militaryFoodRatio: Int = state.militaryFoodRatio
    require(militaryFoodRatio in 0..100)
    // Every site must belong to an existing town. Its terrain scores lie in 0..100, its deposits
    // in 0..1000000, and its forest cannot exceed its capacity.
    for (site in state.sites) {
        require(world.towns.any { t -> t.name == site.key })
        require(listOf(
            site.value.terrain.height,
            site.value.terrain.slope,
            site.value.terrain.water,
            site.value.terrain.fertility,
            site.value.terrain.timber,
            site.value.terrain.iron,
            site.value.terrain.coal,
            site.value.terrain.stone
        ).all { value: Int -> value in 0..100 })
        require(listOf(
            site.value.iron,
            site.value.coal,
            site.value.stone,
            site.value.forest,
            site.value.forestCapacity
        ).all { value: Long -> value in 0L..1000000L })
        require(site.value.forest <= site.value.forestCapacity)
    }
    // A lastTurn of -1 is allowed, along with any season up to the current one.
    require(state.lastTurn >= -1 && state.lastTurn <= world.season && state.yields.size <= 200)
}
