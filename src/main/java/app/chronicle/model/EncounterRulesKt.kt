/*
 * Resolves travel encounters, where the player recruits a person, forms a kin tie or marriage, or
 * undoes an earlier forced arrangement, and reveals the player's identity to people met on the
 * current journey. validateEncounter is meant to run before applyEncounter: it returns a message
 * for any invalid command, and applyEncounter assumes the encounter and person exist. Every change
 * builds new World copies rather than mutating state. Each function appends human-readable outcome
 * lines to the caller's events list. Person memories are capped to their last eight entries
 * throughout.
 */
package app.chronicle.model

val encounterLabels = linkedMapOf(
    "ENCOUNTER_RECRUIT" to "招揽同行",
    "ENCOUNTER_KIN" to "结交与结亲",
    "ENCOUNTER_RELEASE" to "解除强制安排",
)

val encounterKeys = encounterLabels.keys

/**
 * Throws if command.target is not numeric or has no matching encounter, so validation must come
 * first.
 */
fun applyEncounter(world: World, command: Command, events: ArrayList<String>): World {
    val encounter = world.adventure.encounters.first { it.person == command.target.toInt() }
    val person = world.people.first { it.id == encounter.person }
    val forced = command.disguise == "强制"
    val release = command.type == "ENCOUNTER_RELEASE"
    var nextEncounter = encounter
    var next = world
    if (release) {
        nextEncounter = encounter.copy(released = true, relationship = "旧识", forced = false)
        // familyPeople maps family member id to person id, so this is a reverse lookup that finds
        // the household entry linked to this person.
        val familyId = world.familyPeople.entries.firstOrNull { it.value == person.id }?.key
        next = next.copy(
            sovereign = next.sovereign.copy(coercedPeople = next.sovereign.coercedPeople - person.id),
            household = next.household.copy(members = next.household.members.map { member ->
                if (familyId != null && member.id == familyId) {
                    member.copy(role = "解除安排的旧识", willing = false)
                } else {
                    member
                }
            }),
            people = next.people.map { current ->
                if (current.id == person.id) {
                    current.copy(
                        role = "自由生活",
                        trust = (current.trust + 3).coerceAtMost(100),
                        hostility = (current.hostility - 3).coerceAtLeast(0),
                        memories = (current.memories + "${next.day}日强制安排解除并得到补偿，旧怨并未自动消除").takeLast(8),
                    )
                } else {
                    current
                }
            },
        )
        events += "解除强制与补偿已登记，不抹去此前行为，也不等于当事人愿意继续亲密关系。"
    } else {
        val mode = command.mode
        // Only voluntary invitations to people with trust under 55 can be refused.
        val rejectDiffers = !forced && person.trust < 55
        // Deterministic roll derived from the world seed and this particular invitation
        val roll = Math.floorMod("invite:${person.id}:${command.type}:$mode".hashCode() * 1442695040888963407L + next.seed * 6364136223846793005L, 100L).toInt()
        // The acceptance threshold is trust plus a quarter of loyalty, capped at 80. For example,
        // trust 40 and loyalty 40 give 50, so rolls 50 to 99 refuse. Because of the cap, an
        // eligible person refuses at least 20% of the time.
        if (rejectDiffers && roll >= (person.trust + person.loyalty / 4).coerceAtMost(80)) {
            events += "${person.name}婉拒${if (command.type == "ENCOUNTER_RECRUIT") "招揽" else mode}，安置与沟通费用已经发生；拒绝没有被自动改写成同意。"
            // A refusal returns early. It adds only a memory, and the encounter record is left
            // unchanged.
            return next.copy(people = next.people.map { current ->
                if (current.id == person.id) {
                    current.copy(memories = (current.memories + "${next.day}日拒绝了一次${mode}安排").takeLast(8))
                } else {
                    current
                }
            })
        } else {
            var targetRole = person.role
            if (command.type == "ENCOUNTER_RECRUIT") {
                nextEncounter = encounter.copy(recruited = true, forced = encounter.forced || forced, released = encounter.released && !forced)
                // Age is counted in quarters: under 72 gives an apprentice role, 280 or more an
                // advisor role, and anything between a candidate role.
                targetRole = if (person.ageQuarters < 72) "待培养学徒" else if (person.ageQuarters >= 280) "待聘顾问" else "待选人才"
                events += "${person.name}登记为${if (person.ageQuarters < 72) "学徒，按年龄培养，不能直接授予成年官职或军职" else "候选人才；仍须考核能力与职位条件后任用"}。"
            } else {
                nextEncounter = encounter.copy(relationship = mode, forced = encounter.forced || forced, released = encounter.released && !forced)
                if (mode in listOf("义亲", "婚配")) {
                    val existingId = next.familyPeople.entries.firstOrNull { it.value == person.id }?.key
                    // Reuses the member already linked to this person. Otherwise it takes the
                    // highest member id plus one, or 1 when the household is empty.
                    val familyId = existingId ?: ((next.household.members.maxOfOrNull { it.id } ?: 0) + 1)
                    val member = FamilyMember(
                        familyId,
                        person.name,
                        if (mode == "婚配") "成年伴侣" else "义亲",
                        next.day - person.ageQuarters * 90,
                        willing = !forced,
                        relationship = (person.trust + if (forced) -15 else 4).coerceIn(0, 100),
                        health = 80,
                    )
                    next = next.copy(
                        household = next.household.copy(members = next.household.members.filterNot { it.id == familyId } + member),
                        familyPeople = next.familyPeople + (familyId to person.id),
                    )
                }
                events += "${person.name}与玩家的${mode}安排已登记。婚配不自动开启备孕，非自愿安排不满足自愿备孕条件。"
            }
            next = next.copy(people = next.people.map { current ->
                if (current.id == person.id) {
                    current.copy(
                        role = targetRole,
                        loyalty = (current.loyalty + if (forced) -20 else 3).coerceIn(0, 100),
                        trust = (current.trust + if (forced) -15 else 4).coerceIn(0, 100),
                        fear = (current.fear + if (forced) 20 else 0).coerceAtMost(100),
                        hostility = (current.hostility + if (forced) 20 else 0).coerceAtMost(100),
                        memories = (current.memories + "${next.day}日${if (forced) "非自愿承受" else "接受"}${if (command.type == "ENCOUNTER_RECRUIT") "招揽" else mode}，记录意愿与后果").takeLast(8),
                    )
                } else {
                    current
                }
            })
            if (forced) {
                next = next.copy(
                    nation = next.nation.copy(morale = next.nation.morale - 5, stability = next.nation.stability - 3),
                    sovereign = next.sovereign.copy(coercedPeople = (next.sovereign.coercedPeople + person.id).distinct()),
                )
                events += "强制代价：忠诚-20、信任-15、敌意+20、民心-5、稳定-3；可能带来呈状、离心或安保风险，恐惧不等于忠诚。"
            }
        }
    }
    val withEncounter = next.copy(adventure = next.adventure.copy(encounters = next.adventure.encounters.map { current ->
        if (current.person == person.id) nextEncounter else current
    }))
    // Both the release path and the acceptance path store the updated encounter and then pass the
    // world through reindexMembers.
    return FamilyRules.reindexMembers(withEncounter)
}

fun verifyIdentity(world: World, events: ArrayList<String>): World {
    val journey = world.journey ?: return world
    var people = world.people
    val encounters = world.adventure.encounters.map { encounter ->
        if (encounter.knowsIdentity || encounter.region != journey.region || world.day - encounter.day >= 90) return@map encounter
        val person = people.first { it.id == encounter.person }
        val morale = world.regions[encounter.region].morale
        // Hostility is tested before trust, so a hostile person gets the grudge reaction even if
        // trust is high.
        val reaction = when {
            person.hostility >= 45 -> "仍怀旧怨，不因身份而顺从"
            person.trust >= 55 -> "愿意献策，信任与敬畏上升"
            morale < 40 -> "惊惧中仍有民怨"
            else -> "先惊讶后谨慎观察"
        }
        people = people.map { current ->
            if (current.id == person.id) {
                current.copy(
                    hostility = (current.hostility + if (morale < 40) 4 else 0).coerceAtMost(100),
                    trust = (current.trust + if (current.trust >= 55) 3 else 0).coerceAtMost(100),
                    fear = (current.fear + 8).coerceAtMost(100),
                    memories = (current.memories + "${world.day}日见印信与知情朝臣验明身份：$reaction").takeLast(8),
                )
            } else {
                current
            }
        }
        events += "${person.name}得知身份后$reaction。"
        encounter.copy(knowsIdentity = true)
    }
    return world.copy(people = people, adventure = world.adventure.copy(encounters = encounters))
}

fun validateEncounter(world: World, command: Command): String? {
    val encounter = world.adventure.encounters.firstOrNull { it.person == command.target.toIntOrNull() }
        ?: return "此人尚未通过行旅相遇。"
    val person = world.people.firstOrNull { it.id == encounter.person && it.alive } ?: return "当事人已故。"
    if (command.type == "ENCOUNTER_RELEASE") {
        // Release is valid only for an encounter that was forced and has not yet been released.
        return if (!encounter.forced || encounter.released) "没有尚未解除的强制安排。" else null
    }
    if (command.disguise !in listOf("自愿", "强制")) return "请选择邀请或强制，不能把沉默当作同意。"
    // A journey that is null passes this check. Coercion is blocked only while a journey exists
    // with revealed false.
    if (command.disguise == "强制" && world.journey?.revealed == false) return "伪装身份没有公开调兵拘人的权限；须先验明身份。"
    if (command.type == "ENCOUNTER_RECRUIT" && encounter.recruited) return "已登记招揽结果，不重复领用安置预算。"
    if (command.type == "ENCOUNTER_KIN") {
        if (command.mode !in listOf("结交", "义亲", "婚配")) return "请选择结交、义亲或婚配。"
        if (encounter.relationship == command.mode) return "已有此关系，不重复安排。"
        if (command.mode == "婚配") {
            val built = world.sovereign.bornDay
            // Marriage needs the person to be at least 72 quarters old, and at least 72×90 days
            // must have passed since the sovereign's bornDay.
            if (person.ageQuarters < 72 || world.day - built < 72 * 90) {
                return "婚配只涉及成年人；未成年人可结交、培养或建立非婚恋义亲关系。"
            }
        }
        // The household roster holds at most 100 members, and only adoptive kin and marriage add
        // an entry.
        if (command.mode in listOf("义亲", "婚配") && world.household.members.size >= 100) return "家族名册已满。"
        // Only living members in the adult partner role count toward the limit of four.
        if (command.mode == "婚配" && world.household.members.count { it.role == "成年伴侣" && it.alive } >= 4) return "本版最多四位在世伴侣。"
    }
    return null
}
