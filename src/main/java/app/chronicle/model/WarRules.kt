/*
 * Applies the war commands, checks whether each one is allowed, charges the daily and monthly
 * running cost of an active war, and checks the war state for consistency. The caller is expected
 * to run getWarActionError first, because applyWarAction assumes its checks passed: the target
 * army exists and, for every command except a declaration, a war is active. A WarFront stored in
 * World carries the war between calls. chargeWarCost advances its day counter, which opens battles
 * after 14 days, and adds weariness. Every method returns a new World copy and appends
 * player-facing messages to the given list.
 */
package app.chronicle.model

object WarRules {
    @JvmField
    val warActions = setOf("DECLARE_WAR", "WAR_BATTLE", "WAR_PEACE", "WAR_WITHDRAW")

    fun getWarActions(): Set<String> {
        return warActions
    }

    /**
     * Picks the branch by c.type. Any type other than DECLARE_WAR, WAR_WITHDRAW or WAR_PEACE falls
     * through and is resolved as one battle.
     */
    fun applyWarAction(w: World, c: Command, events: ArrayList<String>): World {
        if (c.type == "DECLARE_WAR") {
            val name = w.neighbors[c.region].name
            val army = CourtRules.listArmies(w).first { it.id == c.target }
            events.add("对${name}宣战，${army.name}动员；14日后方能交战。民心-8、稳定-4、对方关系归零，其余国家关系-5。每30日战费40万两加每千人1万两。")
            // The enemy pool is 70 times the neighbour's strength, so a strength of 50 gives 3500.
            val enemy = 70 * w.neighbors[c.region].strength
            val war = WarFront(c.region, c.target, 0, 0, 0, enemy, 0)
            val nation = w.nation.copy(stability = (w.nation.stability - 4).coerceAtLeast(0), morale = (w.nation.morale - 8).coerceAtLeast(0))
            // Relations with the target drop to 0. Every other neighbour loses 5, floored at 0.
            return w.copy(nation = nation, neighbors = w.neighbors.mapIndexed { i, n -> n.copy(relation = if (i == c.region) 0 else (n.relation - 5).coerceAtLeast(0)) }, war = war)
        }
        // Every branch below needs an active war. The non-null assertion throws if
        // getWarActionError was skipped.
        val war = w.war!!
        val army = CourtRules.listArmies(w).first { it.id == war.army }
        if (c.type == "WAR_WITHDRAW") {
            events.add("无条件撤军完成：停止战争经费、不获得领土，双方仍保持敌对；民心-3、稳定-3，不退还已发生支出。")
            val nation = w.nation.copy(stability = (w.nation.stability - 3).coerceAtLeast(0), morale = (w.nation.morale - 3).coerceAtLeast(0))
            return w.copy(war = null, nation = nation)
        }
        if (c.type == "WAR_PEACE") {
            var nextMap = ScenarioBuilder.getOrBuildScenario(w)
            // Peace is always granted. Territory changes hands only at 60 or more progress, or
            // once the enemy pool is exhausted.
            val accepted = war.progress >= 60 || war.enemy <= 0
            if (accepted) {
                nextMap = nextMap.copy(
                    territories = nextMap.territories.map { if (it.id == "frontier-${war.neighbor}") it.copy(polityId = "nation", groupId = "controlled", description = "${w.day}日战争停战协议登记移交。") else it },
                    places = nextMap.places.mapValues { (id, place) -> if (id == "neighbor-city-${war.neighbor}") place.copy(polityId = "") else place }
                )
            }
            events.add("与${w.neighbors[war.neighbor].name}达成停战：${if (accepted) "优势达到边地移交门槛，地图归属已登记变化" else "未达到领土移交门槛，维持原有疆界"}。民心+3、对方关系恢复至20，停止战争经费。")
            val nation = w.nation.copy(morale = (w.nation.morale + 3).coerceAtMost(100))
            return w.copy(war = null, cartography = nextMap, nation = nation, neighbors = w.neighbors.mapIndexed { i, n -> if (i == war.neighbor) n.copy(relation = 20) else n })
        }
        val intelLevel = w.intelligence.networks[war.neighbor]
        val frontier = MapRules.buildTerrainInfo("neighbor-city-${war.neighbor}", w)
        // A hostile site with no listed kind gets no terrain bonus.
        val terrainPenalty = when (frontier.kind) { "山地" -> 25; "高原" -> 20; "丘陵" -> 12; "海域驻点" -> 15; else -> 0 }
        val mountainPenalty = if (frontier.slope >= 65) 10 else 0
        // Terrain and slope together give the defender at most 40%
        val defenseBonus = (terrainPenalty + mountainPenalty).coerceAtMost(40)
        // Winter quarter hits northern sites; unknown sites count as latitude 30
        val snowPenalty = if (w.day / 90 % 4 == 3 && (MapRules.locateTerrain("neighbor-city-${war.neighbor}", w)?.second ?: 30.0) >= 38.0) 10 else 0
        // Terrain, slope and snow reduce the army's strength as percentage points. A mountain site
        // (25) with a steep slope (10) in winter (10) leaves 55% of the army's strength.
        val effectiveStrength = (100 - defenseBonus - snowPenalty) * CourtRules.calcUnitCost(w, army) / 100
        // The battle count is part of the seed, so battles on the same day still get different
        // rolls.
        val exactRoll = w.day * 11L + (war.battles * 97L + w.seed)
        // Long.mod stays non-negative even when exactRoll is negative, so roll always lies in
        // -20..20.
        val roll = exactRoll.mod(41L) - 20
        val attackerScore = (100 + roll) * effectiveStrength / 100
        // Each 3 points of intelligence take 1% off the defence, and the score never falls below
        // 100. With intel 30 and enemy 3500, the score is 90 × 3500 / 100 = 3150.
        val defenderScore = ((100 - intelLevel / 3) * war.enemy / 100).coerceAtLeast(100)
        val win = attackerScore >= defenderScore
        val lossRate = if (win) 7 else 14
        // Losses are 7% on a win and 14% on a loss, at least 100, and capped at the army's size.
        // 5000 soldiers winning lose 350. 80 soldiers lose all 80.
        val loss = army.soldiers.coerceAtMost((army.soldiers * lossRate / 100).coerceAtLeast(100))
        val enemyLoss = if (win) war.enemy / 4 else war.enemy / 10
        val progressDelta = if (win) 25 else -25
        val updatedArmy = army.copy(soldiers = army.soldiers - loss, morale = (army.morale + if (win) 3 else -6).coerceIn(0, 100), supply = (army.supply - 6).coerceAtLeast(0))
        val combatLog = "守方地形加成$defenseBonus%、严寒影响$snowPenalty%。"
        events.add("与${w.neighbors[war.neighbor].name}第${war.battles + 1}次交战${if (win) "获胜" else "失利"}：兵员-$loss、补给-6、战线优势${if (win) "+" else "-"}25；情报网络${intelLevel}参与信息优势计算，${combatLog}敌方战力损耗$enemyLoss。")
        val nextPopulation = (w.nation.population - loss).coerceAtLeast(100_000)
        val totalPop = w.regions.sumOf { it.population }.coerceAtLeast(1)
        // Each region keeps its share of the old regional total, and integer division rounds each
        // share down.
        val shares = w.regions.map { nextPopulation * it.population / totalPop }
        // Rounding remainder goes to the region at index 3
        val nextRegions = w.regions.mapIndexed { i, r -> r.copy(population = shares[i] + if (i == 3) nextPopulation - shares.sum() else 0L) }
        val battlesFought = war.battles + 1
        val remainingProgress = (war.progress + progressDelta).coerceIn(-100, 100)
        val remainingEnemy = (war.enemy - enemyLoss).coerceAtLeast(0)
        val nextWar = war.copy(
            battles = battlesFought,
            progress = remainingProgress,
            enemy = remainingEnemy
        )
        val nextUnits = CourtRules.listArmies(w).map { if (it.id == army.id) updatedArmy else it }
        val nextNation = w.nation.copy(
            population = nextPopulation,
            morale = (w.nation.morale + if (win) 1 else -3).coerceIn(0, 100)
        )
        val neighbors = w.neighbors.mapIndexed { i, n -> if (i == war.neighbor) n.copy(strength = (n.strength - if (win) 3 else 1).coerceAtLeast(0)) else n }
        var next = w.copy(nation = nextNation, regions = nextRegions, neighbors = neighbors, war = nextWar, armies = nextUnits)
        // A forced retreat ends the war after the battle's casualties and army changes are already
        // applied.
        if (remainingProgress <= -75 || updatedArmy.soldiers < 500) {
            events.add("军队无法继续战役，被迫撤回并停战；稳定-6、民心-5，原疆界不变。")
            next = next.copy(war = null, nation = next.nation.copy(stability = (next.nation.stability - 6).coerceAtLeast(0), morale = (next.nation.morale - 5).coerceAtLeast(0)))
        }
        return next
    }

    /**
     * Returns null when the command is allowed, or otherwise the first failing reason. The checks
     * run in order, so a missing army is reported before an existing war.
     */
    fun getWarActionError(w: World, c: Command): String? {
        val war = w.war
        val people = w.people
        if (c.type == "DECLARE_WAR") {
            if (CourtRules.listArmies(w).firstOrNull { it.id == c.target } == null) return "请选择出征军队。"
            if (war != null) return "已有战争，须先完成停战。"
            if (c.region !in w.neighbors.indices) return "请选择目标国家。"
            val frontier = MapRules.buildTerrainInfo("neighbor-city-${c.region}", w)
            val army = CourtRules.listArmies(w).first { it.id == c.target }
            // A frontier with no city needs sea transport. Each PORT level across all towns
            // carries 20000 soldiers, so two levels allow up to 40000.
            if (!frontier.land && army.soldiers > w.towns.sumOf { it.buildings["PORT"] ?: 0 } * 20000) return "渡海动员需要足够码头运力，每级码头支持两万人海运。"
            if (army.soldiers < 1000 || army.supply < 30) return "须有在岗主将、至少千人及30补给。"
            if (people.none { it.id == army.commander && it.alive && !DutyChecks.isBusy(w, it.id) }) return "须有在岗主将、至少千人及30补给。"
            val viableFrontier = ScenarioBuilder.getOrBuildScenario(w).territories.any { it.id == "frontier-${c.region}" && it.polityId == "neighbor-${c.region}" }
            return if (viableFrontier) null else "当前剧情没有该国可争夺的边地。"
        }
        // Once a war exists, WAR_PEACE and WAR_WITHDRAW pass with no further checks.
        if (war == null) return "当前没有战争。"
        if (c.type == "WAR_BATTLE") {
            val army = CourtRules.listArmies(w).first { it.id == war.army }
            // days only grows in chargeWarCost, so battles open on the 14th tick after the
            // declaration.
            if (war.days < 14) return "军队尚在动员，须经过14日准备。"
            val usable = army.soldiers >= 500 && army.supply >= 15 && people.any { it.id == army.commander && it.alive && !DutyChecks.isBusy(w, it.id) }
            if (!usable) return "军队缺乏可用兵员、补给或在岗主将，请整补或停战。"
        }
        return null
    }

    /**
     * Called once per day. On every 30th day of war it also charges the monthly cost.
     */
    fun chargeWarCost(w: World, ledger: ArrayList<String>): World {
        val war = w.war ?: return w
        val next = w.copy(war = war.copy(days = war.days + 1))
        if ((war.days + 1) % 30 != 0) return next
        val army = CourtRules.listArmies(w).first { it.id == war.army }
        // Cost is 40 plus 1 per thousand soldiers, so 12000 soldiers cost 52.
        val cost = 40 + army.soldiers / 1000
        // Borrowing covers only the shortfall and stops at a total debt of 2000. With treasury 30,
        // cost 52 and debt 1990, the shortfall is 22, but only 10 can be borrowed, leaving the
        // treasury at -12.
        val funded = minOf((-(w.nation.treasury - cost)).coerceAtLeast(0L), (2000 - w.nation.debt).coerceAtLeast(0))
        val newTreasury = w.nation.treasury - cost + funded
        // The morale penalty uses the weariness from before this month's +5. An unpaid month costs
        // a flat 4.
        val penaltyMorale = if (newTreasury < 0L) 4 else (war.weariness / 25 + 1)
        val nextWar = next.war!!.copy(weariness = (war.weariness + 5).coerceAtMost(100))
        // A negative balance is floored at 0 rather than carried forward, so the unpaid part is
        // dropped.
        val nation = w.nation.copy(treasury = newTreasury.coerceAtLeast(0), morale = (w.nation.morale - penaltyMorale).coerceAtLeast(0), debt = w.nation.debt + funded)
        val supply = if (newTreasury < 0) 10 else 2
        val units = CourtRules.listArmies(w).map { if (it.id == army.id) it.copy(supply = (it.supply - supply).coerceAtLeast(0)) else it }
        val updated = next.copy(nation = nation, war = nextWar, armies = units)
        ledger.add("战争月费-${cost}万两、借款$funded，民心-$penaltyMorale、前线补给-$supply；厌战${nextWar.weariness}。")
        return updated
    }

    /**
     * require throws IllegalArgumentException when any field is out of range or the war's army no
     * longer exists.
     */
    fun validateWarState(w: World) {
        val war = w.war ?: return
        require(war.neighbor in 0..2 && CourtRules.listArmies(w).any { it.id == war.army })
        require(war.days in 0..900_090 && war.battles in 0..100_000 && war.progress in -100..100 && war.enemy in 0..10_000 && war.weariness in 0..100)
    }
}
