/*
 * Runs a royal household's family simulation on immutable World snapshots. validateAction checks a
 * Command and returns an error message or null. applyAction then returns an updated copy and
 * appends narrative lines to the shared events list. advanceTime ages members, records deaths and
 * counts any pregnancy down to a birth. Household members can be linked to entries in world.people
 * through familyPeople, and reindexMembers copies each linked member's name, role, age, life state
 * and relationship onto that person.
 */
package app.chronicle.model

object FamilyRules {
    const val FAMILY_CONTACT = "FAMILY_CONTACT"
    const val RULER_NAME = "RULER_NAME"
    const val CHILD_NAME_PLAN = "CHILD_NAME_PLAN"
    const val NAME_CHILD = "NAME_CHILD"
    const val FAMILY_PLAN = "FAMILY_PLAN"
    const val FAMILY_TIME = "FAMILY_TIME"
    val ACTION_NAMES = setOf(FAMILY_CONTACT, "", RULER_NAME, CHILD_NAME_PLAN, NAME_CHILD, FAMILY_PLAN, "", FAMILY_TIME)

    /**
     * Members who reach 36,000 days since birth die on world.day. Deaths are applied before the
     * pregnancy check, so a parent who has just died cancels the pregnancy.
     */
    fun advanceTime(world: World, elapsed: Int, events: ArrayList<String>): World {
        var household = world.household
        val members = household.members.map { member ->
            if (member.alive && world.day - member.bornDay >= 36_000) {
                events += "" + member.name + ""
                member.copy(alive = false, diedDay = world.day)
            } else member
        }
        household = household.copy(members = members)
        val pregnancy = household.pregnancy
        if (pregnancy != null) {
            val parent = household.members.firstOrNull { it.id == pregnancy.parent && it.alive }
            if (parent == null) {
                household = household.copy(pregnancy = null)
                events += ""
            } else {
                // Example: 270 days remaining with 300 elapsed gives -30, so the child is born
                // now. The birth is stamped with world.day, not with the day the count reached
                // zero.
                val remaining = pregnancy.remainingDays - elapsed
                if (remaining <= 0) {
                    // New member ids are the highest existing id plus one, so an empty household
                    // starts at 1.
                    val nextId = (household.members.maxOfOrNull { it.id } ?: 0) + 1
                    val born = FamilyMember(nextId, pregnancy.childName, "", world.day, willing = false, relationship = 55, health = 85)
                    household = household.copy(members = household.members + born, pregnancy = null)
                    events += "${parent.name}平安分娩，子女${pregnancy.childName}登记入册；可在宗室中再次命名。"
                } else household = household.copy(pregnancy = pregnancy.copy(remainingDays = remaining))
            }
        }
        return reindexMembers(world.copy(household = household))
    }

    fun applyAction(world: World, command: Command, events: ArrayList<String>): World {
        val h = world.household
        return when (command.type) {
            "" -> {
                // This uses the same partner test as validateAction, with ages in 360-day years.
                // first throws if no partner qualifies, so validation must pass before this runs.
                val partner = h.members.first { it.role == "" && it.alive && it.willing && world.familyPeople[it.id] !in world.sovereign.captives && (world.day - it.bornDay) / 360 in 18..44 && it.relationship >= 60 && it.health >= 50 }
                // Deterministic roll: succeeds for 65 of every 100 values of the attempt counter mixed with the world state
                val roll = world.stateHash() * 31L + world.seed
                // Example: attempts 2 and roll 1000 give 34 + 1000 = 1034, which is 34 mod 100 and
                // under 65, so a pregnancy starts. attempts rises whether or not it succeeds,
                // which shifts the next roll.
                val conceived = Math.floorMod(h.attempts * 17L + roll, 100L) < 65L
                val pregnancy = if (conceived) Pregnancy(partner.id, 270, h.nextChildName) else null
                events += if (conceived) "双方自愿备孕后，医官登记孕期，预计需 270 日。照护开支另记入国库。" else "本次未进入孕期。时间与照护准备费用已经发生，不承诺成功。"
                world.copy(household = h.copy(pregnancy = pregnancy, attempts = h.attempts + 1))
            }
            "" -> {
                events += "" + command.target + ""
                world.copy(era = command.target, eraDay = world.day)
            }
            FAMILY_CONTACT -> {
                // first and toInt throw on an unknown or non-numeric id; validateAction rejects
                // those cases beforehand.
                val member = h.members.first { it.id == command.target.toInt() }
                // Person ids continue after the largest id in world.people, starting at 0 when the
                // list is empty. Age is counted in 90-day quarters and floored at zero.
                val nextId = (world.people.maxOfOrNull { it.id } ?: -1) + 1
                val age = ((world.day - member.bornDay) / 90).coerceAtLeast(0)
                val trait = if (member.age(world.day) < 18) "平安成长与读书" else if (!member.willing) "婉拒入宫，自主生活" else "珍惜家人与自主选择"
                val identity = Person(nextId, member.name, member.role, 0, age, 40, 60, "", trait, member.alive, member.relationship)
                events += "${member.name}的独立交流身份已登记，沿用原家族关系，不收费、不推进时间。"
                // The familyPeople entry lets reindexMembers keep this person in step with the
                // member later.
                world.copy(people = world.people + identity, familyPeople = world.familyPeople + (member.id to nextId))
            }
            RULER_NAME -> {
                val newName = command.target
                // Only the member whose id equals sovereign.monarchMember is renamed; ruler is
                // updated alongside it.
                val members = h.members.map { if (it.id == world.sovereign.monarchMember) it.copy(name = newName) else it }
                events += "君主登记姓名改为${newName}，此前史料不改写。"
                world.copy(ruler = newName, household = h.copy(members = members))
            }
            NAME_CHILD -> {
                val parts = command.target.split(*charArrayOf(), limit = 2)
                // The target is split into a member id and a name; validateAction ensures both
                // parts exist and the id is numeric.
                val members = h.members.map { if (it.id == parts[0].toInt()) it.copy(name = parts[1]) else it }
                events += "" + parts[1] + ""
                world.copy(household = h.copy(members = members))
            }
            FAMILY_PLAN -> {
                events += if (command.target == "") "开启自愿备孕；仍须单独确认安排，不能保证进入孕期。" else ""
                world.copy(household = h.copy(allowPregnancy = command.target == ""))
            }
            CHILD_NAME_PLAN -> {
                events += "下一次登记孕期将使用预备名${command.target}；既有孕期与子女名字不变。"
                world.copy(household = h.copy(nextChildName = command.target))
            }
            FAMILY_TIME -> {
                // Only living members gain 6 relationship, capped at 100, so 97 becomes 100.
                val members = h.members.map { if (it.alive) it.copy(relationship = (it.relationship + 6).coerceAtMost(100)) else it }
                events += "安排家庭相处与教育，关系得到改善。"
                world.copy(household = h.copy(members = members))
            }
            else -> world
        }
    }

    fun reindexMembers(world: World): World {
        if (world.familyPeople.isEmpty()) return world
        val members = world.household.members.associateBy { it.id }
        // familyPeople maps member id to person id, so it is inverted here to find the member
        // behind each person.
        val memberIds = world.familyPeople.entries.associate { it.value to it.key }
        val people = world.people.map { person ->
            val member = memberIds[person.id]?.let { members[it] }
            if (member == null) person else {
                // A dead member's age stops at diedDay, or runs to world.day when no death day is
                // recorded.
                val effectiveDay = if (member.alive) world.day else member.diedDay ?: world.day
                person.copy(name = member.name, role = if (member.alive) member.role else "", ageQuarters = (effectiveDay - member.bornDay) / 90, alive = member.alive, loyalty = member.relationship)
            }
        }
        return world.copy(people = people)
    }

    /**
     * Length is counted in UTF-16 chars, so names longer than 16 chars, blank names, control
     * characters and '|' are all rejected.
     */
    fun isValidName(name: String) = name.isNotBlank() && name.length <= 16 && name.none { it.isISOControl() || it == '|' }

    /**
     * Returns null when the command may proceed, otherwise the message from the first check that
     * fails, in the order written.
     */
    fun validateAction(world: World, command: Command): String? {
        val h = world.household
        if (command.type == FAMILY_CONTACT) {
            h.members.firstOrNull { it.id == command.target.toIntOrNull() && it.alive } ?: return "须选择在世家族成员。"
            // Each member gets at most one dialogue identity, and the people roster is capped at
            // 1000.
            if (world.familyPeople.containsKey(command.target.toInt())) return "此人已在对话名册中。"
            if (world.people.size >= 1000) return "人物名册已满，不能新增对话身份。"
            return null
        }
        if (command.type in listOf("", RULER_NAME, CHILD_NAME_PLAN) && !isValidName(command.target)) return "名称须为 1–16 字且不含控制字符。"
        if (command.type == FAMILY_PLAN && command.target !in listOf("", "")) return "备孕设置无效。"
        if (command.type == NAME_CHILD) {
            val parts = command.target.split(*charArrayOf(), limit = 2)
            if (parts.size != 2 || !isValidName(parts[1])) return "子女姓名格式无效。"
            h.members.firstOrNull { it.id == parts[0].toIntOrNull() && it.role == "" && it.alive } ?: return "请选择在世子女。"
        }
        if (command.type == "") {
            val s = world.sovereign
            // 6,480 days is 18 years of 360 days; the age check applies only once the sovereign is
            // initialized.
            if (s.initialized && world.day - s.bornDay < 6_480) return "君主尚未成年，不能安排备孕。"
            if (!h.allowPregnancy) return "备孕尚未开启，可在宗室中自主设置。"
            if (h.pregnancy != null) return "已有登记孕期，不能重复备孕。"
            val ok = h.members.any { it.role == "" && it.alive && it.willing && world.familyPeople[it.id] !in s.captives && (world.day - it.bornDay) / 360 in 18..44 && it.relationship >= 60 && it.health >= 50 }
            if (!ok) return "没有同时满足成年、自愿、年龄、健康与关系条件的伴侣。"
            // Living children are counted by role, and no new pregnancy is allowed at 8 or more.
            val livingChildren = h.members.count { it.role == "" && it.alive }
            if (livingChildren >= 8) return "本版家族管理最多支持 8 名在世子女。"
        }
        return null
    }
}
