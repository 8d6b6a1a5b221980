/*
 * Holds the court rules for palace building works, consort candidates and the three standing
 * armies. Every command goes through validateAction first, which returns a refusal message or
 * null. applyAction assumes those checks passed: it looks up targets with first() and toInt(),
 * which throw on the inputs that validation refuses. actionCost and calcUpkeep price commands and
 * running costs, while settleGarrison and advanceBuilding are the periodic steps that move armies
 * and building works forward. listArmies supplies three default units whenever the state holds
 * none, so every caller sees the same ids that checkState requires.
 */
package app.chronicle.model

/**
 * Static description of a building. cost is charged per level, and days is the base duration
 * before applyAction adds 20 days per level; effect is only display text, since the actual stat
 * changes are coded in advanceBuilding.
 */
data class BuildingSpec(
    val id: String,
    @JvmField
    val name: String,
    val category: String,
    val cost: Long,
    val days: Int,
    val effect: String
)

object CourtRules {
    val actionNames = setOf(
        "PALACE_BUILD","CONSORT_AUDIENCE","CONSORT_ACCEPT","CONSORT_DECLINE",
        "ARMY_ASSIGN","ARMY_TRAIN","ARMY_MOVE","ARMY_RECRUIT","ARMY_DEMOB",
    )
    /**
     * These ids must match the keys of estate.levels exactly, as checkState requires.
     */
    val buildings = listOf(
        BuildingSpec("PALACE", "宫殿", "宫廷", 180, 150, "竣工行政+2、稳定+1，劳役使民心-2"),
        BuildingSpec("GARDEN", "御苑", "宫廷", 100, 100, "竣工家族关系+3，民心-1"),
        BuildingSpec("ARCHIVE", "典籍馆", "宫廷", 120, 120, "竣工格物/科技+1、行政+1"),
    )

    /**
     * Default troop strength of each unit; listArmies uses it as the starting size and calcUpkeep
     * as the threshold above which soldiers cost extra.
     */
    fun baseCapacity(state: GameState) = when (state.scale) {
        "超级大国" -> 12_000
        "小国" -> 2_400
        else -> 6_000
    }

    /**
     * A palace build costs its spec cost times the requested level, so PALACE level 3 costs 180 ×
     * 3 = 540. An unknown target costs 0, and types not listed, such as ARMY_DEMOB and
     * CONSORT_DECLINE, fall to the else branch and are free.
     */
    fun actionCost(command: Command): Long = when (command.type) {
        "PALACE_BUILD" -> (buildings.firstOrNull { it.id == command.target }?.cost ?: 0) * command.level
        "CONSORT_ACCEPT" -> 15
        "CONSORT_AUDIENCE" -> 25
        "ARMY_ASSIGN" -> 15
        "ARMY_TRAIN" -> 40
        "ARMY_MOVE" -> 25
        "ARMY_RECRUIT" -> 35
        else -> 0
    }

    fun validateAction(state: GameState, command: Command): String? {
        return when (command.type) {
            "PALACE_BUILD" -> {
                // The return leaves validateAction entirely, so an unknown building id never
                // reaches the level checks.
                val spec = buildings.firstOrNull { it.id == command.target } ?: return "宫廷建筑不存在。"
                when {
                    state.estate.work != null -> "已有宫廷工程在建。"
                    // Only the next level is accepted: with PALACE stored at 2, only level 3
                    // passes, and a stored 5 allows none. getValue throws if the id is not a key,
                    // which checkState rules out.
                    command.level !in 1..5 || command.level != state.estate.levels.getValue(spec.id) + 1 -> "建筑等级已变化或已达上限。"
                    else -> null
                }
            }
            "CONSORT_AUDIENCE" -> {
                // At most 98 members before an audience, so the two it adds keep the household at
                // 100 or fewer.
                if (state.household.members.size > 98) "宗室档案已满。"
                else if (state.household.members.count { it.alive && it.role == "待选伴侣" } >= 4) "请先处理现有待选人士。"
                else null
            }
            "CONSORT_ACCEPT" -> {
                // command.target carries the member id; non-numeric text parses to null, matches no
                // member and is refused.
                val member = state.household.members.firstOrNull { it.id == command.target.toIntOrNull() }
                    ?: return "此人不存在。"
                when {
                    // The candidate must be alive, still pending, at least 18 on the current day,
                    // willing and at relationship 50 or more.
                    !member.alive || member.role != "待选伴侣" || member.age(state.day) < 18 || !member.willing ||
                        member.relationship < 50 -> "须为在世成年、自愿且关系合适的待选人士。"
                    state.household.members.count { it.alive && it.role == "成年伴侣" } >= 4 -> "本版最多四位在世伴侣。"
                    else -> null
                }
            }
            "CONSORT_DECLINE" -> {
                // Declining only needs a living pending candidate with that id; no age or
                // willingness check applies.
                val found = state.household.members.any {
                    it.id == command.target.toIntOrNull() && it.alive && it.role == "待选伴侣"
                }
                when {
                    !found -> "请选择在世待选人士。"
                    else -> null
                }
            }
            else -> {
                // Every other command is an army action on the unit named by command.target.
                val unit = listArmies(state).firstOrNull { it.id == command.target } ?: return "军队不存在。"
                when (command.type) {
                    "ARMY_RECRUIT" ->
                        if (unit.soldiers > 29_000 || LocalLevyRules.totalStrength(state) + 1_000 > state.nation.population / 20) "兵额已达编制或人口承受上限。" else null
                    "ARMY_DEMOB" -> if (unit.soldiers < 1_000) "不足千人，当前不能按千人整编。" else null
                    "ARMY_TRAIN" -> if (unit.training >= 100) "训练已达上限。" else null
                    "ARMY_ASSIGN" -> {
                        // The general's id comes from command.objective, while command.target names the
                        // unit.
                        val person = state.people.firstOrNull { it.id == command.objective.toIntOrNull() && it.alive }
                            ?: return "将领须在世。"
                        // The comparison with true treats a missing journey as no duty.
                        val internalDuty = state.journey?.let { person.id == it.companion || person.id == it.regent } == true
                        when {
                            person.ageQuarters < 72 || person.ability < 55 || person.id in listOf(0, 2) || person.id == state.academy.principal ||
                                OrgActionRules.findOrgOfMember(state, person.id) != null ||
                                OfficeAppointments.findRegionByOfficial(state, person.id) != null ||
                                LocalLevyRules.findOfficerBySlot(state, person.id) != null ||
                                StudyPlanner.hasDispatch(state, person.id) ||
                                internalDuty -> "须选择成年、能力55以上，且未担任地方官、讲席、首辅、监察使或行在职务的可用人才。"
                            // An officer who already commands any army is refused, including the
                            // unit being assigned, which keeps the commanders distinct as
                            // checkState demands.
                            listArmies(state).any { it.commander == person.id } -> "此人已统领军队，不能兼领另一军。"
                            else -> null
                        }
                    }
                    "ARMY_MOVE" -> when {
                        // An army currently named by the war cannot change station.
                        state.war?.army == unit.id -> "该军正在出征，须停战后调整本营。"
                        command.region !in 0..3 -> "驻地不存在。"
                        unit.region == command.region -> "军队已在该驻地。"
                        else -> null
                    }
                    else -> "未知军政行动。"
                }
            }
        }
    }

    /**
     * The defaults are rebuilt on every call and are only stored once applyAction or
     * settleGarrison writes the armies back. They start in regions 0, 3 and 1; the north army
     * takes person 1 if alive, otherwise -1.
     */
    fun listArmies(state: GameState) = state.armies.ifEmpty {
        listOf(
            ArmyUnit("guard", "禁卫军", 0, -1, baseCapacity(state)),
            ArmyUnit("north", "北境军", 3, state.people.firstOrNull { it.id == 1 && it.alive }?.id ?: -1,baseCapacity(state)),
            ArmyUnit("field", "行营军", 1, -1, baseCapacity(state)),
        )
    }

    fun applyAction(state: GameState, command: Command, events: MutableList<String>): GameState {
        return when (command.type) {
            "PALACE_BUILD" -> {
                val spec = buildings.first { it.id == command.target }
                // Duration grows 20 days per level: PALACE level 2 takes 150 + 40 = 190 days, and
                // level 5 takes 250, the most that checkState allows.
                val days = spec.days + (command.level * 20)
                // Levels stay unchanged until completion, so validation keeps requiring the
                // pending level; paid is set from actionCost, which matches the cost-times-level
                // check in checkState.
                val state2 = state.copy(
                    estate = RoyalEstate(state.estate.levels, UrbanWork(spec.id, command.level, days, actionCost(command), 100))
                )
                events += "${spec.name}${command.level}级开工，需${days}日；拨款${actionCost(command)}万两，竣工后每新增等级维护2万两/季。"
                state2
            }
            "CONSORT_AUDIENCE" -> {
                // New ids continue from the highest existing id, so the two candidates get base
                // and base + 1.
                val base = (state.household.members.maxOfOrNull { it.id } ?: 0) + 1
                val created = (0..1).map { index ->
                    FamilyMember(
                        id = base + index,
                        name = listOf("苏映澜", "谢令仪", "温听雪", "姚月禾")[Math.floorMod(state.seed + base + index, 4L).toInt()],
                        role = "待选伴侣",
                        bornDay = state.day - ((base + index) % 12 + 21) * 360,
                        willing = Math.floorMod(state.seed + base + index, 3L) != 0L,
                        relationship = 55
                    )
                }
                events += "礼官登记两位成年自荐人士，意愿各自记录；面见不代表结为伴侣，不自动开启备孕。"
                state.copy(household = state.household.copy(members = state.household.members + created))
            }
            "CONSORT_DECLINE" -> {
                events += "结束本次相看，尊重对方自主生活，保留人物与往来记录。"
                state.copy(household = state.household.copy(members = state.household.members.map {
                    // Only the role changes, so the member and their records stay in the
                    // household.
                    if (it.id == command.target.toInt()) it.copy(role = "离宫人士") else it
                }))
            }
            "CONSORT_ACCEPT" -> {
                val member = state.household.members.first { it.id == command.target.toInt() }
                events += "${member.name}成年且自愿，登记为宫廷伴侣。备孕仍依既有开关与单独安排。"
                state.copy(household = state.household.copy(members = state.household.members.map {
                    if (it.id == member.id) it.copy(role = "成年伴侣") else it
                }))
            }
            else -> {
                // Reading from listArmies turns default units into stored ones on the first army
                // action.
                val unit = listArmies(state).first { it.id == command.target }
                events += "${unit.name}完成${CommandLabels.describe(command)}；人员、驻地与训练已登记。"
                val people = if (command.type == "ARMY_ASSIGN") state.people.map {
                    when (it.id) {
                        // The new commander is matched before the old one, and memories keep only
                        // the latest eight entries.
                        command.objective.toInt() -> it.copy(role = "${unit.name}统领", memories = (it.memories + "${state.day}日赴任${unit.name}主将").takeLast(8))
                        unit.commander -> it.copy(role = "待选人才", memories = (it.memories + "${state.day}日交卸${unit.name}指挥权").takeLast(8))
                        else -> it
                    }
                } else state.people
                // The else branch handles ARMY_RECRUIT, the only remaining army type after
                // validation.
                val armies = listArmies(state).map { old ->
                    if (old.id == command.target) when (command.type) {
                        "ARMY_DEMOB" -> old.copy(soldiers = old.soldiers - 1_000, morale = (old.morale - 3).coerceAtLeast(0))
                        "ARMY_TRAIN" -> old.copy(training = (old.training + 6).coerceAtMost(100))
                        "ARMY_ASSIGN" -> old.copy(commander = command.objective.toInt())
                        "ARMY_MOVE" -> old.copy(region = command.region)
                        else -> old.copy(soldiers = old.soldiers + 1_000)
                    } else old
                }
                state.copy(
                    nation = if (command.type == "ARMY_RECRUIT") state.nation.copy(morale = (state.nation.morale - 1).coerceAtLeast(0)) else state.nation,
                    people = people,
                    armies = armies,
                )
            }
        }
    }

    fun calcUnitCost(state: GameState, unit: ArmyUnit): Long {
        // A commander counts only if alive and not on dispatch; otherwise a flat 20 replaces the
        // ability-times-loyalty term.
        val commander = state.people.firstOrNull { it.id == unit.commander && it.alive && !StudyPlanner.hasDispatch(state, it.id) }
        // Integer arithmetic: 6,000 soldiers with training, morale and supply of 50 each and a
        // commander at ability 70 and loyalty 80 give 6000 × (150 + 56) / 400 = 3,090.
        return unit.soldiers.toLong() * (unit.training + unit.morale + unit.supply +
            (if (commander != null) commander.ability * commander.loyalty / 100 else 20)) / 400
    }

    /**
     * Each building level costs 2, except the first PALACE level. Each accepted consort beyond the
     * first costs 2, and every full thousand soldiers above base capacity costs 2. For example,
     * PALACE 3 and GARDEN 1 give (2 + 1) × 2 = 6.
     */
    fun calcUpkeep(state: GameState) = state.estate.levels.entries.sumOf {
        val discount = if (it.key == "PALACE") 1 else 0
        (it.value - discount).coerceAtLeast(0) * 2L
    } + (state.household.members.count { it.alive && it.role == "成年伴侣" }.minus(1).coerceAtLeast(0) * 2L) +
        listArmies(state).sumOf { it.soldiers.minus(baseCapacity(state)).coerceAtLeast(0) / 1_000 * 2L }

    fun settleGarrison(state: GameState, ledger: MutableList<String>): GameState {
        val updated = listArmies(state).map { unit ->
            val commander = state.people.firstOrNull { it.id == unit.commander && it.alive && !StudyPlanner.hasDispatch(state, it.id) }
            // Training rises by 1 only under a commander with ability 70 or more. Morale moves +1
            // with loyalty 60 or more and −1 otherwise, including when there is no usable
            // commander.
            val gain = if (commander != null && commander.ability >= 70) 1 else 0
            val morale = if (commander != null && commander.loyalty >= 60) 1 else -1
            // unit.region indexes regions directly. With corruption 30, debt 2,500 and stability
            // 75, supply is 80 − 15 − 20 = 45, then 45 × 75 / 100 = 33.
            val supply = 80 - state.regions[unit.region].corruption / 2 - if (state.nation.debt >= 2_000) 20 else 0
            unit.copy(
                commander = commander?.id ?: if (state.people.any { it.id == unit.commander && it.alive }) unit.commander else -1,
                training = (unit.training + gain).coerceAtMost(100),
                morale = (unit.morale + morale).coerceIn(0, 100),
                supply = (supply * state.nation.stability / 100).coerceIn(0, 100),
            )
        }
        ledger += "驻防结算：${updated.joinToString("；") { ActionLabels.format(it) }}"
        return state.copy(armies = updated)
    }

    fun advanceBuilding(state: GameState, events: MutableList<String>): GameState {
        val work = state.estate.work ?: return state
        // The countdown falls by one per call, so a 190-day work completes on the 190th call, when
        // remainingDays is 1.
        if (work.remainingDays > 1) {
            return state.copy(estate = state.estate.copy(work = work.copy(remainingDays = work.remainingDays - 1)))
        }
        val spec = buildings.first { it.id == work.kind }
        // The else branch covers GARDEN, the only other building.
        val updatedNation = when (work.kind) {
            "PALACE" -> state.nation.copy(administration = (state.nation.administration + 2).coerceAtMost(100), stability = (state.nation.stability + 1).coerceAtMost(100), morale = (state.nation.morale - 2).coerceAtLeast(0))
            "ARCHIVE" -> state.nation.copy(technology = (state.nation.technology + 1).coerceAtMost(100), administration = (state.nation.administration + 1).coerceAtMost(100))
            else -> state.nation.copy(morale = (state.nation.morale - 1).coerceAtLeast(0))
        }
        val family = if (work.kind == "GARDEN") {
            // The garden raises every living member's relationship by 3, capped at 100.
            state.household.copy(members = state.household.members.map { if (it.alive) it.copy(relationship = (it.relationship + 3).coerceAtMost(100)) else it })
        } else state.household
        events += "${spec.name}${work.level}级竣工：${spec.effect}；维护费纳入季度财政。"
        // The new level is recorded and work is cleared in one step, which reopens PALACE_BUILD
        // for the next level.
        return state.copy(nation = updatedNation, household = family, estate = RoyalEstate(state.estate.levels + (work.kind to work.level), null))
    }

    /**
     * Each require throws IllegalArgumentException at the first broken invariant.
     */
    fun checkState(state: GameState) {
        require(state.estate.levels.keys == buildings.map { it.id }.toSet())
        state.estate.levels.values.forEach { require(it in 0..5) }
        state.estate.work?.let { work ->
            val spec = buildings.first { it.id == work.kind }
            // A work must target the next level, run 1 to 250 days and have paid exactly cost
            // times level.
            require(1 <= work.level && work.level < 6 && work.level == state.estate.levels.getValue(work.kind) + 1 && work.remainingDays in 1..250 && work.paid == spec.cost * work.level)
        }
        val units = listArmies(state)
        require(units.size == 3 && units.map { it.id }.toSet() == setOf("guard", "north", "field"))
        units.forEach { unit ->
            require(unit.region in 0..3 && unit.soldiers in 0..30_000 && listOf(unit.training, unit.morale, unit.supply).all { it in 0..100 })
            // A commander id may point to a dead person, because settleGarrison clears it only on
            // its next run.
            require(unit.commander == -1 || state.people.any { it.id == unit.commander })
        }
        val appointed = units.map { it.commander }.filter { it >= 0 }
        // No person may command two units.
        require(appointed.distinct().size == appointed.size)
    }
}
