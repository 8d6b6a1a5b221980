/*
 * Holds the town rules: building the settlement list, checking and applying urban actions,
 * counting construction down each tick, settling building upkeep against the treasury, and
 * deriving the metrics shown for a town. Settlements are immutable values, and every operation
 * returns a new World built with copy. Each building starts at its site capacity, and only levels
 * above that count toward revenue, upkeep and metrics. A command should pass validateAction before
 * applyAction stores an UrbanWork. advanceConstruction counts that work down and turns it into a
 * level on its last day.
 */
package app.chronicle.model

import kotlin.math.min

internal object CityRules {
    /**
     * validateAction rejects any type outside these three, but applyAction treats every type other
     * than build and audit as relief.
     */
    @JvmField
    val urbanActionKinds = setOf("URBAN_BUILD", "URBAN_AUDIT", "URBAN_RELIEF")

    /**
     * The ids here define the exact key set of every settlement's levels map, which checkState
     * enforces. They are looked up with find and first, so each id must be unique.
     */
    val buildingTypes = listOf(
        BuildingSpec("YAMEN", "官署", "治理", 35, 45, "每级改善治安与行政条件"),
        BuildingSpec("MARKET", "集市", "经济", 50, 60, "每个新增等级提高商业，并增加季度税源5万两、维护1万两"),
        BuildingSpec("WORKSHOP", "作坊", "经济", 65, 75, "每个新增等级提高手工业，增加季度税源4万两、维护2万两"),
        BuildingSpec("ROAD", "驿路", "交通", 45, 60, "提高交通与商业，改善本城交通连接"),
        BuildingSpec("GRANARY", "常平仓", "民生", 40, 60, "增加本城储粮容量并改善农业"),
        BuildingSpec("CLINIC", "医馆", "民生", 45, 60, "改善本城健康与民心"),
        BuildingSpec("SCHOOL", "学堂", "民生", 55, 75, "提高本城教育；国家学院仍按自身等级授课"),
        BuildingSpec("MINE", "矿场", "资源", 75, 90, "按本地矿藏、等级开采铁、煤及石料，矿藏耗尽后不再产出"),
        BuildingSpec("SAWMILL", "林场", "资源", 55, 75, "按森林、林场等级采木，受林木储量与再生限制"),
        BuildingSpec("PORT", "码头", "交通", 80, 90, "须临河或近海，增加水运与海运承载能力"),
        BuildingSpec("IRRIGATION", "灌溉渠", "农水", 60, 90, "须有水源，改善当地农业产量"),
        BuildingSpec("BARRACKS", "兵营", "治理", 60, 75, "提高本城治安与驻防能力")
    )

    /**
     * Stored towns always win. Without them, a custom map or a map lacking the city-r0 marker
     * yields no settlements. Otherwise the list is generated fresh on each call, so repeated calls
     * give equal lists but keep nothing.
     */
    fun listSettlements(world: World): List<Settlement> {
        if (world.towns.isNotEmpty()) return world.towns
        val cartography = world.cartography
        if (cartography != null) {
            if (cartography.geography.kind == "custom" || cartography.markers.none { it.id == "city-r0" }) {
                return emptyList()
            }
        }
        // Catalog cities get new official ids that start just past the highest person id, or at 10
        // when there are no people. With a highest id of 41, the first catalog city gets 42.
        val nextOfficial = (world.people.maxOfOrNull { it.id } ?: 9) + 1
        // Region seats reuse the region's own official id, so findOffice can resolve them through
        // the region.
        val regionSeats = world.regions.map { region ->
            createSettlement(
                "city-r${region.id}",
                "${region.name}城",
                "",
                region.id,
                "大区治所",
                region.official,
                world.seed,
                region
            )
        }
        // world.regions is indexed by the catalog region number, so each catalog region must be a
        // valid index into that list.
        val cities = CityCatalog.cities.mapIndexed { index, city ->
            createSettlement(
                city.id,
                city.name,
                city.prefecture,
                city.region,
                city.rank,
                nextOfficial + index,
                world.seed,
                world.regions[city.region]
            )
        }
        return regionSeats + cities
    }

    /**
     * The result is the starting level of a building kind. It is 0 for the four site-dependent
     * kinds and for barracks in a county town, and 1 otherwise. Because && binds tighter than ||,
     * the rank test applies only to BARRACKS.
     */
    fun siteCapacity(kind: String, rank: String): Int =
        if (kind in listOf("MINE", "SAWMILL", "PORT", "IRRIGATION") || kind == "BARRACKS" && rank == "县城") 0 else 1

    /**
     * Adds ten per target level to the building's days. Level 3 of a kind whose days is 40 gives
     * 70. An unknown objective adds 0.
     */
    fun actionWeight(command: Command): Int {
        val days = buildingTypes.find { it.id == command.objective }?.days ?: 0
        return command.level * 10 + days
    }

    /**
     * Scales the weight by the map score as a percentage with integer division. A score of 150 and
     * a weight of 70 give 105. applyAction announces this figure as the days until acceptance and
     * stores it in the work record.
     */
    fun actionCost(world: World, command: Command): Int {
        val days = actionWeight(command)
        return MapRules.actionScore(world, command) * days / 100
    }

    // Only levels above the starting level of a building count.
    fun effectiveLevel(settlement: Settlement, kind: String): Int =
        (settlement.levels.getValue(kind) -
            if (kind == "PORT" && settlement.id in setOf("place-5", "place-14", "place-16")) 1
            else siteCapacity(kind, settlement.rank)).coerceAtLeast(0)

    /**
     * A blank or missing map place name falls back to the settlement's stored name.
     */
    @JvmStatic
    fun settlementName(world: World, settlement: Settlement): String =
        world.cartography?.places?.get(settlement.id)?.name
            ?.takeIf { it.isNotBlank() } ?: settlement.name

    /**
     * For ids starting with city-r the holder is the region's official, for all others the
     * settlement's own. A dead or missing person yields null.
     */
    fun findOffice(world: World, settlement: Settlement): Person? {
        val officialId = if (settlement.id.startsWith("city-r")) {
            world.regions[settlement.region].official
        } else {
            settlement.official
        }
        return world.people.firstOrNull { it.id == officialId && it.alive }
    }

    /**
     * Takes the first catalog city with the same prefecture, or an empty string when none matches.
     */
    @JvmStatic
    fun regionTitle(settlement: Settlement): String =
        CityCatalog.cities.find { it.prefecture == settlement.prefecture }?.administration ?: ""

    /**
     * Runs the per-period budget. Revenue is 5 per effective market level plus 4 per effective
     * workshop level, scaled by the town's operation percentage, which defaults to 100. Every
     * effective level of any building costs 1 in upkeep, and workshops and barracks cost 2. For
     * example, 2 market levels and 1 workshop at 50% operation give 10 + 2 = 12 revenue and 2 + 2
     * = 4 upkeep.
     */
    fun settleBudget(world: World, ledger: ArrayList<String>): World {
        var revenue = 0L
        world.towns.forEach { settlement ->
            val market = effectiveLevel(settlement, "MARKET") * 5L
            val workshop = effectiveLevel(settlement, "WORKSHOP") * 4L
            val resources = world.resources.yields[settlement.name]
            revenue += market + workshop * (resources?.operation ?: 100) / 100
        }
        var expense = 0L
        world.towns.forEach { settlement ->
            expense += buildingTypes.sumOf { building ->
                effectiveLevel(settlement, building.id) *
                    if (building.id == "WORKSHOP" || building.id == "BARRACKS") 2L else 1L
            }
        }
        // Towns with no levels above their starting level leave the world untouched and write no
        // ledger line.
        if (revenue == 0L && expense == 0L) return world
        ledger.add("城邑新增建筑税源 +${revenue} 万两、维护 -${expense} 万两；初始建筑已包含于原财政，不重复新增税收。")
        val current = world.nation
        val afterMaintenance = current.treasury + revenue - expense
        // A deficit is covered by borrowing only up to a credit ceiling of 2000 less current debt.
        // With a deficit of 5 and a debt of 1998, only 2 is borrowed and the treasury stays at -3,
        // which counts as a shortage.
        val borrowed = if (afterMaintenance < 0) {
            min(-afterMaintenance, (2000L - current.debt).coerceAtLeast(0L))
        } else {
            0L
        }
        val treasury = afterMaintenance + borrowed
        val shortage = treasury < 0
        if (borrowed > 0) ledger.add("城邑维护赤字借款 ${borrowed} 万两，受国家信用上限约束。")
        if (shortage) ledger.add("城邑维护预算不足，扩建建筑退化一级；在建同类工程保留已支付的工期。")
        // On a shortage every building drops one level but never below its site capacity. The kind
        // currently under construction is spared, so the work's level + 1 rule stays valid.
        val adjusted = if (shortage) {
            world.towns.map { settlement ->
                val levels = settlement.levels.mapValues { (kind, level) ->
                    if (kind != settlement.work?.kind) {
                        (level - 1).coerceAtLeast(siteCapacity(kind, settlement.rank))
                    } else {
                        level
                    }
                }
                settlement.copy(buildings = levels)
            }
        } else {
            world.towns
        }
        // The treasury is floored at zero after the shortage is recorded. Income and expense
        // accumulate four times the period's figures, and a shortage costs 2 stability, floored at
        // 0.
        val nation = current.copy(
            treasury = treasury.coerceAtLeast(0),
            debt = current.debt + borrowed,
            income = current.income + revenue * 4,
            expense = current.expense + expense * 4,
            stability = (current.stability - if (shortage) 2 else 0).coerceAtLeast(0)
        )
        return world.copy(nation = nation, towns = adjusted)
    }

    /**
     * Splits an amount among the region's settlements in proportion to populationWeight, using the
     * same list listSettlements returns. The floor of 1 on the total only prevents division by
     * zero.
     */
    fun shareOfCost(world: World, settlement: Settlement, amount: Long): Long {
        val townsInRegion = listSettlements(world).filter { it.region == settlement.region }
        val totalWeight = townsInRegion.sumOf { populationWeight(it) }.coerceAtLeast(1)
        val prorated = amount * populationWeight(settlement) / totalWeight
        val lastId = townsInRegion.lastOrNull()?.id
        // The last town of the region absorbs the rounding remainder.
        val rounding = if (settlement.id == lastId) {
            amount - townsInRegion.sumOf { amount * populationWeight(it) / totalWeight }
        } else {
            0L
        }
        return prorated + rounding
    }

    /**
     * LinkedHashMap keeps the insertion order, so callers iterate the metrics in this fixed
     * display order. Most values add weighted effective levels to a base stat and clamp the sum to
     * 0..100.
     */
    fun statusMetrics(settlement: Settlement): LinkedHashMap<String, Int> {
        val order = LinkedHashMap<String, Int>()
        order["治安"] = (effectiveLevel(settlement, "BARRACKS") * 4 +
            effectiveLevel(settlement, "YAMEN") * 3 + settlement.stability).coerceIn(0, 100)
        order["腐败"] = settlement.corruption
        order["民心"] = (effectiveLevel(settlement, "CLINIC") * 3 +
            settlement.welfare).coerceIn(0, 100)
        order["农业"] = (effectiveLevel(settlement, "GRANARY") * 4 +
            settlement.agriculture).coerceIn(0, 100)
        order["商业"] = (effectiveLevel(settlement, "ROAD") * 3 +
            effectiveLevel(settlement, "MARKET") * 5 + settlement.commerce).coerceIn(0, 100)
        order["手工业"] = (effectiveLevel(settlement, "WORKSHOP") * 5 +
            settlement.industry).coerceIn(0, 100)
        // Health and education use raw levels, so starting buildings count too. Clinic level 2
        // with corruption 30 gives 14 + 45 - 3 = 56.
        order["健康"] = (settlement.levels.getValue("CLINIC") * 7 + 45 -
            settlement.corruption / 10).coerceIn(0, 100)
        order["教育"] = (settlement.levels.getValue("SCHOOL") * 18).coerceAtMost(100)
        return order
    }

    fun createSettlement(
        id: String,
        name: String,
        prefecture: String,
        region: Int,
        rank: String,
        official: Int,
        seed: Long,
        regionData: Region
    ): Settlement {
        // floorMod keeps the roll in 0..12 even when the hash is negative. The same seed and id
        // always give the same roll, so regenerated settlements match earlier ones.
        val roll = Math.floorMod(seed + id.hashCode(), 13L).toInt()
        // d runs from -6 to 6. It raises stability and welfare and lowers corruption by the same
        // amount, and commerce becomes roll + 24, so it lies in 24..36.
        val d = roll - 6
        return Settlement(
            id = id,
            name = name,
            prefecture = prefecture,
            region = region,
            rank = rank,
            official = official,
            security = (regionData.security + d).coerceIn(0, 100),
            corruption = (regionData.corruption - d).coerceIn(0, 100),
            morale = (regionData.morale + d).coerceIn(0, 100),
            agriculture = regionData.agriculture,
            commerce = roll + 24,
            industry = regionData.industry,
            buildings = buildingTypes.associate { it.id to siteCapacity(it.id, rank) },
            work = null,
            -1,
            -1,
            false
        )
    }

    fun applyAction(
        world: World,
        command: Command,
        events: ArrayList<String>
    ): World {
        // Syncing first ensures the towns exist. first then throws if the target is absent, which
        // validateAction is meant to rule out beforehand.
        val synced = syncSettlements(world)
        val settlement = synced.towns.first { it.id == command.target }
        val updated = when (command.type) {
            "URBAN_BUILD" -> {
                // Levels stay unchanged here. The project only records its target level, duration,
                // paid cost and score factor, and the effect arrives when advanceConstruction
                // completes it.
                val building = buildingTypes.first { it.id == command.objective }
                val city = settlementName(synced, settlement)
                // Duration and cost are computed from the world before syncing, while the town and
                // its name come from the synced world.
                val cost = actionCost(world, command)
                events.add("${city}${building.name}升至${command.level}级已立项，${cost}日后验收；费用已从国库支付，完工前不增加效果。")
                val paid = CostRules.projectCost(world, command)
                val factor = MapRules.actionScore(world, command)
                val work = UrbanWork(
                    command.objective,
                    command.level,
                    cost,
                    paid,
                    factor
                )
                settlement.copy(work = work)
            }
            "URBAN_AUDIT" -> {
                val city = settlementName(synced, settlement)
                events.add("${city}完成财政审计，腐败记录下降3；这不构成对官员犯罪的自动认定。")
                // Corruption drops by 3, floored at 0, and welfare in the relief branch rises by
                // 5, capped at 100.
                settlement.copy(corruption = (settlement.corruption - 3).coerceAtLeast(0))
            }
            else -> {
                val city = settlementName(synced, settlement)
                events.add("${city}完成地方赈济，民心提高5，已登记拨款支出。")
                settlement.copy(morale = (settlement.welfare + 5).coerceAtMost(100))
            }
        }
        // Only the matching town is replaced. The rest of the synced world, including any people
        // and offices it added, is returned with it.
        return synced.copy(towns = synced.towns.map { if (it.id == updated.id) updated else it })
    }

    fun advanceConstruction(
        world: World,
        events: ArrayList<String>
    ): World {
        // This skips all copying when nothing is under construction.
        if (world.towns.none { it.work != null }) return world
        val nation = world.nation
        var technology = nation.technology
        var military = nation.military
        var infrastructure = nation.infrastructure
        var industry = nation.industry
        var agriculture = nation.agriculture
        val nextTowns = ArrayList<Settlement>(world.towns.size)
        for (settlement in world.towns) {
            val work = settlement.work
            nextTowns.add(
                if (work != null) {
                    val remainingDays = work.remainingDays
                    // Each call spends one day. Work with 1 or fewer days left completes on this
                    // call: the target level is written, the work is cleared and some kinds raise
                    // a national counter by one.
                    if (remainingDays > 1) {
                        settlement.copy(work = work.copy(remainingDays = remainingDays - 1))
                    } else {
                        val building = buildingTypes.first { it.id == work.kind }
                        val city = settlementName(world, settlement)
                        val level = work.level
                        val buildingName = building.name
                        events.add("${city}${buildingName}${level}级竣工，城市档案与财政效果已更新。")
                        when (work.kind) {
                            "YAMEN" -> Unit
                            "MARKET" -> Unit
                            "WORKSHOP" -> industry += 1
                            "ROAD" -> infrastructure += 1
                            "GRANARY" -> agriculture += 1
                            "CLINIC" -> Unit
                            "SCHOOL" -> technology += 1
                            "BARRACKS" -> military += 1
                            "MINE" -> Unit
                            "SAWMILL" -> Unit
                            "PORT" -> Unit
                            "IRRIGATION" -> Unit
                        }
                        settlement.copy(
                            buildings = settlement.levels + (work.kind to work.level),
                            work = null
                        )
                    }
                } else {
                    settlement
                }
            )
        }
        val nextNation = nation.copy(
            technology = technology,
            military = military,
            infrastructure = infrastructure,
            industry = industry,
            agriculture = agriculture
        )
        var next = world.copy(nation = nextNation, towns = nextTowns)
        // This tests the pre-tick towns for exactly one remaining day, so the note is added only
        // on a tick in which some project completed.
        if (world.towns.any { it.work?.remainingDays == 1 }) {
            next = ProjectLog.appendProjectNote(next)
        }
        return next
    }

    /**
     * Validates the whole town state with require and throws IllegalArgumentException on the first
     * broken rule: at most 200 towns, unique ids, a known id and rank, a valid official, stats in
     * 0..100, and a level for every building type in 0..5.
     */
    fun checkState(world: World) {
        val settlements = world.towns
        require(settlements.size <= 200)
        require(settlements.map { it.id }.toSet().size == settlements.size)
        settlements.forEach { settlement ->
            require(settlement.region in 0..3)
            val knownTowns = CountyHelper.getAllUnits().map { it.id } +
                world.regions.map { "city-r${it.id}" } +
                world.regions.map { "settlement-r${it.id}" } + "ruin-r0"
            require(settlement.id in knownTowns)
            require(settlement.name.length in 1..60 && settlement.prefecture.length <= 30 && settlement.rank in listOf("县城", "府城", "大区治所"))
            require(settlement.official == -1 || world.people.any { it.id == settlement.official })
            listOf(
                settlement.stability,
                settlement.corruption,
                settlement.welfare,
                settlement.agriculture,
                settlement.commerce,
                settlement.industry
            ).forEach { require(it in 0..100) }
            val levels = settlement.levels
            require(levels.keys == buildingTypes.map { it.id }.toSet())
            require(levels.values.all { it in 0..5 })
            // A project must target the next level of its own kind, have a factor of 100..200 and
            // 1..250 days left, and hold a paid amount equal to cost × level × factor / 100 with
            // integer division.
            settlement.work?.let { work ->
                require(work.kind in levels)
                require(work.level in 1..5 && work.level == levels.getValue(work.kind) + 1)
                require(work.factor in 100..200 && work.remainingDays in 1..250)
                val building = buildingTypes.first { it.id == work.kind }
                require(work.paid == building.cost * work.level * work.factor / 100)
            }
        }
    }

    /**
     * The rank gives a base of 1 for a county town, 3 for a prefecture and 4 for a region seat,
     * and effective clinic and granary levels are added to it. A prefecture with one extra granary
     * level weighs 4.
     */
    fun populationWeight(settlement: Settlement): Int {
        val rankWeight = when (settlement.rank) {
            "县城" -> 1
            "府城" -> 3
            else -> 4
        }
        return rankWeight + effectiveLevel(settlement, "CLINIC") +
            effectiveLevel(settlement, "GRANARY")
    }

    /**
     * Returns null when the command may proceed, or a message explaining the first failed check.
     * Location checks run before the type-specific ones.
     */
    fun validateAction(world: World, command: Command): String? {
        val settlement = listSettlements(world).find { it.id == command.target }
            ?: return "此城邑尚未登记。"
        if (settlement.region != command.region) return "城邑所属大区不匹配。"
        world.cartography?.let {
            if (it.geography.kind == "custom" && command.target !in it.places) return "当前剧情没有这个城邑。"
        }
        val visibility = world.cartography?.placeStates?.get(command.target)?.visibility
        if (visibility in listOf("planned", "ruined", "abandoned", "hidden")) return "此城邑尚未恢复正常使用。"
        return when (command.type) {
            "URBAN_BUILD" -> {
                val terrain = MapRules.buildTerrainInfo(settlement.id, world)
                // A water point outside port candidates allows only PORT. A port still needs a
                // candidate site or a water value of at least 50.
                if (!terrain.isLand && !terrain.isPortCandidate && command.objective != "PORT") return "此地点为水域参考点，当前不支持该陆上建筑。"
                if (command.objective == "PORT" && MapRules.buildTerrainInfo(settlement.id, world).let { !it.isPortCandidate && it.water < 50 }) return "码头须临河或近海。"
                if (command.objective == "IRRIGATION" && MapRules.buildTerrainInfo(settlement.id, world).water < 10) return "水源不足，当前不能开灌溉渠。"
                if (command.objective == "MINE" && MapRules.buildTerrainInfo(settlement.id, world).let { it.iron == 0 && it.coal == 0 && it.stone < 40 }) return "本地没有已登记可采矿源。"
                if (command.objective == "SAWMILL" && MapRules.buildTerrainInfo(settlement.id, world).timber < 20) return "当地林木条件不适合林场。"
                if (command.objective !in settlement.levels) return "建筑类型无效。"
                // The level must be exactly the current level + 1, so a command prepared before
                // another change to that building is refused.
                if (command.level !in 1..5 || command.level !=
                    settlement.levels.getValue(command.objective) + 1
                ) return "建筑等级已变化，请重新预览。"
                if (settlement.work != null) return "本城已有在建项目。"
                // Each town holds one project, and at most six projects may run at once across all
                // towns.
                if (listSettlements(world).count { it.work != null } >= 6) return "最多同时建设六项城内工程。"
                null
            }
            "URBAN_AUDIT" -> if (settlement.corruption == 0) "本城腐败记录已为零，不重复拨款审计。" else null
            "URBAN_RELIEF" -> if (settlement.welfare >= 100) "当前民心已达上限。" else null
            else -> "未知城邑行动。"
        }
    }

    fun syncSettlements(world: World): World {
        // For stored towns, the levels map is rebuilt from buildingTypes. Missing kinds get their
        // site capacity and keys not in buildingTypes are dropped, which keeps the key set
        // checkState expects.
        if (world.towns.isNotEmpty()) {
            val towns = world.towns.map { settlement ->
                val levels = buildingTypes.associate { building ->
                    building.id to (settlement.levels[building.id] ?: siteCapacity(building.id, settlement.rank))
                }
                settlement.copy(buildings = levels)
            }
            return CountyHelper.assignCounties(OfficeRules.refreshOffices(world.copy(towns = towns)))
        }
        val cartography = world.cartography
        if (cartography != null) {
            if (cartography.geography.kind == "custom") return world
            if (cartography.markers.none { it.id == "city-r0" }) return world
        }
        val upgraded = listSettlements(world)
        val names = listOf("陈", "谢", "江", "林", "程", "苏", "杜", "叶", "宋", "黎", "温", "方", "季")
        val adjectives = listOf("明远", "知行", "清岳", "文昭", "守正", "怀川", "景和", "子谦", "闻礼", "承安", "望舒", "若衡", "慎言")
        val people = world.people
        val existingOffices = people.map { it.id }.toSet()
        // A person is created only for settlements whose official id matches nobody, and each new
        // person keeps that id so the link holds.
        val incomplete = upgraded.filter { it.official !in existingOffices }
        val newPeople = incomplete.mapIndexed { index, settlement ->
            val name = names[index % names.size] + adjectives[(index + index / names.size) % adjectives.size]
            val title = if (settlement.rank == "县城") "县令" else "知府"
            Person(
                settlement.official,
                name,
                "${settlement.name}$title",
                index % 3,
                112 + index % 96,
                45 + index % 39,
                50 + index % 31,
                "依法施政",
                "治理${settlement.name}"
            )
        }
        return CountyHelper.assignCounties(
            OfficeRules.refreshOffices(world.copy(people = people + newPeople, towns = upgraded))
        )
    }

    // The names under which the turn chain, the case rules and the panels call these rules.

    /** The urban command kinds, as the panels read them. */
    @JvmField
    val ruleSet = urbanActionKinds

    /** The building table, as the province panel reads it. */
    val buildingSpecs: List<BuildingSpec> get() = buildingTypes

    /** The palace buildings the court builds (CourtRules.buildings), as the command summary reads them. */
    val palaceDesigns: List<BuildingSpec> get() = CourtRules.buildings

    /** The daily step: construction counts down one day. */
    fun tick(world: World, events: MutableList<String>): World {
        val lines = ArrayList<String>()
        return advanceConstruction(world, lines).also { events += lines }
    }

    /** The quarterly step: the towns' building budget. */
    fun quarterly(world: World, ledger: MutableList<String>): World {
        val lines = ArrayList<String>()
        return settleBudget(world, lines).also { ledger += lines }
    }

    fun cities(world: World): List<Settlement> = listSettlements(world)

    fun places(world: World): List<Settlement> = listSettlements(world)

    fun refreshTowns(world: World): World = syncSettlements(world)

    fun officialInCharge(world: World, settlement: Settlement): Person? = findOffice(world, settlement)

    fun localOfficial(world: World, settlement: Settlement): Person? = findOffice(world, settlement)
}
