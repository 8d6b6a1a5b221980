/*
 * The local forces (World.localDefense): every town keeps a unit at home and every state a 州军
 * (app.util.SharedUtils.populateGarrisons raises them). A unit has two posts, its commander and,
 * in a 州军 only, the governor (州刺史). The panels send the LOCAL_* commands with the unit's id in
 * target: recruiting, discharging and moving soldiers take their number from level, moving names
 * the destination town in objective, and appointing or releasing an officer names the person in
 * objective (a governor is appointed with mode 州官). validateAction returns the refusal or null;
 * applyAction assumes it returned null. The strength figures count central and local soldiers
 * alike: they feed the army grain demand, the population's food balance and the recruiting limit
 * of one soldier per twenty inhabitants.
 */
package app.chronicle.model

object LocalLevyRules {
    val actions = setOf("LOCAL_APPOINT", "LOCAL_RELEASE", "LOCAL_RECRUIT", "LOCAL_DEMOB", "LOCAL_TRAIN", "LOCAL_MOBILIZE")

    /** The local unit in which the person holds a post, as commander or as governor. */
    fun findOfficerBySlot(world: World, person: Int): Garrison? =
        world.localDefense.units.firstOrNull { it.commander == person || it.governor == person }

    /** Soldiers under arms: the three central armies and every local unit. */
    fun totalStrength(world: World): Long =
        CourtRules.listArmies(world).sumOf { it.soldiers.toLong() } + world.localDefense.units.sumOf { it.soldiers.toLong() }

    fun validateAction(world: World, command: Command): String? {
        val units = world.localDefense.units
        val unit = units.firstOrNull { it.id == command.target } ?: return "地方军不存在。"
        return when (command.type) {
            // The same limits as ARMY_RECRUIT: 30,000 to a unit and one soldier per twenty people.
            "LOCAL_RECRUIT" -> when {
                command.level < 1 -> "募兵人数须为正数。"
                unit.soldiers + command.level > 30_000 || totalStrength(world) + command.level > world.nation.population / 20 -> "兵额已达编制或人口承受上限。"
                else -> null
            }
            "LOCAL_DEMOB" -> if (command.level !in 1..unit.soldiers) "裁撤人数须在1至现有兵额之间。" else null
            "LOCAL_TRAIN" -> if (unit.training >= 100) "训练已达上限。" else null
            "LOCAL_MOBILIZE" -> {
                val destination = units.firstOrNull { it.home == command.objective && it.kind != "州军" && it.id != unit.id }
                when {
                    destination == null -> "请选择另一城镇的地方军为调入方。"
                    command.level !in 1..unit.soldiers -> "调动人数须在1至现有兵额之间。"
                    destination.soldiers + command.level > 30_000 -> "调入方兵额已达编制上限。"
                    else -> null
                }
            }
            "LOCAL_APPOINT" -> {
                val person = world.people.firstOrNull { it.id == command.objective.toIntOrNull() && it.alive }
                    ?: return "请选择在世人物。"
                val governor = command.mode == "州官"
                // A state official needs ability 60, a unit commander 50 (the appointment panel's bar).
                val minimum = if (governor) 60 else 50
                when {
                    governor && unit.kind != "州军" -> "只有州军设州刺史。"
                    person.ageQuarters < 72 || person.ability < minimum || person.id in listOf(0, 2) ||
                        person.id == world.academy.principal ||
                        OfficeAppointments.findRegionByOfficial(world, person.id) != null ||
                        findOfficerBySlot(world, person.id) != null ||
                        CourtRules.listArmies(world).any { it.commander == person.id } ||
                        OrgActionRules.findOrgOfMember(world, person.id) != null ||
                        DutyChecks.isBusy(world, person.id) -> "须选择成年、能力${minimum}以上，且未担任地方官、统军、讲席、首辅、监察使、组织或行在职务的可用人才。"
                    else -> null
                }
            }
            "LOCAL_RELEASE" -> {
                val person = command.objective.toIntOrNull()
                if (person == null || (unit.commander != person && unit.governor != person)) "此人未在该军任职。" else null
            }
            else -> "未知地方军行动。"
        }
    }

    fun applyAction(world: World, command: Command, events: MutableList<String>): World {
        val unit = world.localDefense.units.first { it.id == command.target }
        fun withUnits(change: (Garrison) -> Garrison) =
            world.localDefense.withUnits(world.localDefense.units.map(change))
        return when (command.type) {
            "LOCAL_RECRUIT" -> {
                events += "${unit.name}募兵${command.level}人，兵额${unit.soldiers + command.level}人。"
                world.copy(localDefense = withUnits { if (it.id == unit.id) it.copy(soldiers = it.soldiers + command.level) else it })
            }
            "LOCAL_DEMOB" -> {
                events += "${unit.name}裁撤${command.level}人归农，兵额${unit.soldiers - command.level}人，士气-3。"
                world.copy(localDefense = withUnits {
                    if (it.id == unit.id) it.copy(soldiers = it.soldiers - command.level, morale = (it.morale - 3).coerceAtLeast(0)) else it
                })
            }
            "LOCAL_TRAIN" -> {
                events += "${unit.name}完成操练，训练+6。"
                world.copy(localDefense = withUnits { if (it.id == unit.id) it.copy(training = (it.training + 6).coerceAtMost(100)) else it })
            }
            "LOCAL_MOBILIZE" -> {
                val destination = world.localDefense.units.first { it.home == command.objective && it.kind != "州军" && it.id != unit.id }
                events += "${unit.name}调出${command.level}人，编入${destination.name}。"
                world.copy(localDefense = withUnits {
                    when (it.id) {
                        unit.id -> it.copy(soldiers = it.soldiers - command.level)
                        destination.id -> it.copy(soldiers = it.soldiers + command.level)
                        else -> it
                    }
                })
            }
            "LOCAL_APPOINT" -> {
                val person = world.people.first { it.id == command.objective.toInt() }
                val governor = command.mode == "州官"
                val title = if (governor) "州刺史" else "统领"
                val previous = if (governor) unit.governor else unit.commander
                events += "${person.name}出任${unit.name}$title。"
                world.copy(
                    localDefense = withUnits {
                        if (it.id != unit.id) it else if (governor) it.copy(governor = person.id) else it.copy(commander = person.id)
                    },
                    people = world.people.map {
                        when (it.id) {
                            person.id -> it.copy(role = "${unit.name}$title", memories = (it.memories + "${world.day}日赴任${unit.name}$title").takeLast(8))
                            previous -> if (it.alive) it.copy(role = "待选人才", memories = (it.memories + "${world.day}日交卸${unit.name}$title").takeLast(8)) else it
                            else -> it
                        }
                    }
                )
            }
            "LOCAL_RELEASE" -> {
                val person = world.people.first { it.id == command.objective.toInt() }
                events += "${person.name}交卸${unit.name}职务，保留经历。"
                world.copy(
                    localDefense = withUnits {
                        if (it.id != unit.id) it
                        else it.copy(commander = if (it.commander == person.id) -1 else it.commander, governor = if (it.governor == person.id) -1 else it.governor)
                    },
                    people = world.people.map {
                        if (it.id == person.id && it.alive) it.copy(role = "待选人才", memories = (it.memories + "${world.day}日交卸${unit.name}职务").takeLast(8)) else it
                    }
                )
            }
            else -> world
        }
    }
}

/** The local defence with its units replaced (OrgActionRules, RoyalEvents). */
fun LocalDefense.withUnits(units: List<Militia>): LocalDefense = copy(units = units)
