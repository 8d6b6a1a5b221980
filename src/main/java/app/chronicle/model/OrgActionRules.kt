/*
 * Manages covert organizations: their founding, membership changes, intelligence actions, per-turn
 * infiltration threat, upkeep and consistency checks, all on an immutable World that each call
 * copies and returns. validateAction is the gate, returning null when a command may run or a
 * message otherwise. applyAction assumes that check passed, because it looks up organizations,
 * people and towns with first and would throw on a missing id. Organization records, threat,
 * networks and the capped report list live in world.intelligence. Covert results come from a
 * deterministic roll set against a success chance built from the members' average score.
 */
package app.chronicle.model

/**
 * Stateless rule set; every function reads the World passed in and, where it changes anything,
 * returns a new copy.
 */
object OrgActionRules {
    private val allActions = setOf("ORG_FOUND", "ORG_ASSIGN", "ORG_RELEASE", "INTEL_SCOUT", "INTEL_COUNTER", "ASSASSINATE")
    /**
     * Only these types count as an action in progress when validateAction scans the pending queue,
     * so each organization has at most one queued.
     */
    private val covertActions = setOf("INTEL_SCOUT", "INTEL_COUNTER", "ASSASSINATE")
    /**
     * The permitted organization kinds; founding and checkInvariants both reject any kind outside
     * this list.
     */
    val roleNames = listOf("监察", "谍报", "刺客", "护卫")

    fun getAllActions(): Set<String> = allActions

    /**
     * Keeps members who are alive and not on a study dispatch, in member order; ids with no
     * matching person drop out.
     */
    fun availableMembers(world: World, org: Organization): List<Person> {
        return org.members.mapNotNull { id ->
            world.people.firstOrNull { it.id == id && it.alive && !StudyPlanner.hasDispatch(world, it.id) }
        }
    }

    /**
     * Returns the first match; checkInvariants requires every member id to appear in at most one
     * organization.
     */
    fun findOrgOfMember(world: World, id: Int): Organization? {
        return world.intelligence.organizations.firstOrNull { it.members.contains(id) }
    }

    fun applyAction(world: World, command: Command, events: MutableList<String>): World {
        // updated is rebuilt step by step, and t tracks the intelligence state so that the final
        // copy keeps each branch's threat and network changes.
        var updated = world
        var t = updated.intelligence
        val today = updated.day
        
        if (command.type == "ORG_FOUND") {
            val kind = command.objective
            val name = command.text
            val home = command.target
            // The id uses serial + 1 and serial is bumped in the same copy, so ids stay distinct
            // as long as serial only grows.
            val org = Organization(
                id = "organization-${t.serial + 1}",
                name = name,
                kind = kind,
                home = home,
                members = emptyList(),
                exposure = 0
            )
            val homeName = updated.towns.first { it.id == org.home }.name
            events.add("${name}完成筹建，职责${kind}；驻地${homeName}，尚无成员。维护4万两/季，每名成员另2万两/季。")
            updated = updated.copy(intelligence = t.copy(organizations = t.organizations + org, serial = t.serial + 1))
            return updated
        }

        val org = t.organizations.first { it.id == command.target }
        if (command.type == "ORG_RELEASE") {
            // The person keeps their record and memories; only a living person's role is reset.
            val memberId = command.objective.toInt()
            val memberName = updated.people.first { it.id == memberId }.name
            events.add("${memberName}交卸${org.name}职务，保留经历。")
            updated = updated.copy(
                intelligence = t.copy(
                    organizations = t.organizations.map { 
                        if (it.id == org.id) it.copy(members = it.members - memberId) else it
                    }
                ),
                people = updated.people.map {
                    if (it.id == memberId && it.alive) {
                        it.copy(role = "待选人才")
                    } else it
                }
            )
            return updated
        }
        
        if (command.type == "ORG_ASSIGN") {
            val memberId = command.objective.toInt()
            val memberName = updated.people.first { it.id == memberId }.name
            events.add("${memberName}加入${org.name}，原组织职务交卸，负责${org.kind}事务。")
            updated = updated.copy(
                intelligence = t.copy(
                    organizations = t.organizations.map {
                        // Adding to this organization while removing from every other one keeps
                        // each person in a single organization.
                        if (it.id == org.id) it.copy(members = it.members + memberId)
                        else it.copy(members = it.members - memberId)
                    }
                ),
                people = updated.people.map {
                    if (it.id == memberId) {
                        it.copy(
                            role = "${org.name}成员",
                            memories = (it.memories + "${today}日加入${org.name}").takeLast(8)
                        )
                    } else it
                }
            )
            return updated
        }

        val members = availableMembers(updated, org)
        // The score is the integer average of ability + loyalty / 4; for example, (60 + 80/4) and
        // (50 + 40/4) give 140 / 2 = 70. An empty member list would divide by zero, which
        // validateAction rules out before any covert action.
        val score = members.sumOf { it.ability + it.loyalty / 4 } / members.size
        // Deterministic roll in 0..99 from the day, world counters and organization id
        val roll = Math.floorMod(updated.seed * 17L + today * 31L + updated.revision + org.id.hashCode(), 100L).toInt()
        val report: String
        val newExposure: Int

        if (command.type == "INTEL_SCOUT") {
            val neighborIndex = command.region
            val neighbor = updated.neighbors[neighborIndex]
            // With score 70 against neighbor strength 45, the chance is 70 - 15 = 55, clamped to
            // 10..85, so rolls 0..54 succeed.
            val success = roll < (score - neighbor.strength / 3).coerceIn(10, 85)
            // Exposure rises either way, by 8 on success and by 20 on failure, capped at 100; it
            // is stored only in the final copy below.
            newExposure = (org.exposure + if (success) 8 else 20).coerceAtMost(100)
            
            var newNetworks = t.networks
            var newNeighbors = updated.neighbors
            
            if (success) {
                newNetworks = t.networks.mapIndexed { i, v -> if (i == neighborIndex) (v + 12).coerceAtMost(100) else v }
            } else {
                // Failure costs 4 relation with that neighbor, floored at 0.
                newNeighbors = updated.neighbors.mapIndexed { i, n -> if (i == neighborIndex) n.copy(relation = (n.relation - 4).coerceAtLeast(0)) else n }
            }
            
            t = t.copy(networks = newNetworks)
            updated = updated.copy(
                intelligence = t,
                neighbors = newNeighbors
            )
            
            val resultText = if (success) "取得经过登记的军备情报，网络+12；后续交战可削弱敌方信息优势" else "受阻，未获得新情报，暴露引起邦交-4"
            report = "对${updated.neighbors[neighborIndex].name}侦察${resultText}。经核验军备等级${updated.neighbors[neighborIndex].strength}（0–100），仅供军政参考，不构成官员犯罪证据。"
            
        } else if (command.type == "INTEL_COUNTER") {
            // A score of 70 removes 70/10 + 3 = 10 threat, but never more than the current threat,
            // so threat 6 drops to 0.
            val reduction = (score / 10 + 3).coerceAtMost(t.threat)
            t = t.copy(threat = t.threat - reduction)
            newExposure = (org.exposure - 15).coerceAtLeast(0)
            report = "完成反谍排查：渗透威胁-$reduction，稳定+1；线索不等于任何官员有罪，不自动刑事处罚。"
            
            val nation = updated.nation
            updated = updated.copy(
                intelligence = t
            )
            updated = updated.copy(
                nation = nation.copy(stability = (nation.stability + 1).coerceAtMost(100))
            )
            
        } else {
            val targetId = command.objective.toInt()
            val target = updated.people.first { it.id == targetId }
            // A target who holds no region uses a default stability of 80.
            val stability = OfficeAppointments.findRegionByOfficial(updated, target.id)?.stability ?: 80
            // With score 70, stability 80 and exposure 20 the chance is 20 + 35 - 20 - 2 = 33,
            // clamped to 5..65.
            val success = roll < (20 + score / 2 - stability / 4 - org.exposure / 10).coerceIn(5, 65)
            // Exposure and threat rise whether or not the attempt succeeds, and so do the morale
            // and stability losses applied after the branch.
            newExposure = (org.exposure + 35).coerceAtMost(100)
            t = t.copy(threat = (t.threat + 10).coerceAtMost(100))

            if (success) {
                events.add("${target.name}遭遇死亡事件；历史身份保留，不能再次任职。")
                val caseFile = updated.caseFile
                if (target.id == 2 && caseFile.remoteDays > 0) {
                    events.add("监察使离世，未完成的远程委派中止，不再以死者名义归报。")
                }
                // This is the household slot mapped to the target; if there is none, no household
                // member or pregnancy matches and the household stays unchanged.
                val personSlot = updated.familyPeople.entries.firstOrNull { it.value == target.id }?.key
                updated = updated.copy(
                    localDefense = updated.localDefense.withUnits(
                        updated.localDefense.units.map {
                            // Every role the target held, such as defense commander, governor,
                            // region official and army commander, is cleared to -1 so no post
                            // points at a dead person.
                            it.copy(commander = if (it.commander == target.id) -1 else it.commander, governor = if (it.governor == target.id) -1 else it.governor)
                        }
                    ),
                    caseFile = if (target.id == 2) caseFile.copy(remoteDays = 0) else caseFile,
                    academy = if (updated.academy.principal == target.id) updated.academy.copy(tutor = -1) else updated.academy,
                    people = updated.people.map {
                        if (it.id == target.id) it.copy(role = "已故", alive = false, memories = (it.memories + "${updated.day}日遇害").takeLast(8)) else it
                    },
                    regions = updated.regions.map {
                        if (it.official == target.id) it.copy(official = -1) else it
                    },
                    armies = CourtRules.listArmies(updated).map {
                        if (it.commander == target.id) it.copy(commander = -1) else it
                    },
                    studies = updated.studies.filterNot { it.person == target.id },
                    journey = updated.journey?.takeUnless { it.companion == target.id || it.regent == target.id },
                    household = updated.household.copy(
                        members = updated.household.members.map { if (it.id == personSlot) it.copy(alive = false, diedDay = updated.day) else it },
                        pregnancy = updated.household.pregnancy?.takeUnless { it.parent == personSlot }
                    )
                )
                report = "针对${target.name}的游戏内刺杀成功，目标已故，职位与指挥权清理。暴露+35、渗透威胁+10、民心-6、稳定-8，引发政治追查。行动不证明目标有罪。"
            } else {
                report = "针对${target.name}的游戏内刺杀失败，目标仍在世。暴露+35、渗透威胁+10、民心-6、稳定-8，引发政治追查。行动不证明目标有罪。"
            }
            
            val nation = updated.nation
            updated = updated.copy(
                intelligence = t,
                nation = nation.copy(
                    morale = (nation.morale - 6).coerceAtLeast(0),
                    stability = (nation.stability - 8).coerceAtLeast(0)
                )
            )
        }
        
        events.add("${org.name}归报：$report")

        // The subject is the target id for an assassination and the region index otherwise.
        val actionRecord = IntelReport(
            day = updated.day,
            organization = org.id,
            kind = command.type,
            subject = if (command.type == "ASSASSINATE") command.objective else command.region.toString(),
            text = report
        )

        updated = updated.copy(
            people = updated.people.map { p ->
                if (members.any { it.id == p.id }) {
                    p.copy(memories = (p.memories + "${updated.day}日：${report.take(100)}").takeLast(8))
                } else p
            },
            intelligence = t.copy(
                organizations = t.organizations.map {
                    if (it.id == org.id) it.copy(exposure = newExposure)
                    else it
                },
                reports = (t.reports + actionRecord).takeLast(12)
            )
        )
        
        return updated
    }

    fun applyInfiltrationThreat(world: World, ledger: MutableList<String>): World {
        val t = world.intelligence
        val nation = world.nation
        // With corruption 45 the increase is 45/20 + 3 = 5, plus 3 during a war, giving 8; threat
        // is capped at 100.
        val delta = nation.corruption / 20 + 3 + if (world.war != null) 3 else 0
        val threat = (t.threat + delta).coerceAtMost(100)
        var newNation = nation
        
        // At 75 or above, sabotage takes up to 20 from the treasury, 3 stability and 2 morale, and
        // this repeats on every call while threat stays that high.
        if (threat >= 75) {
            val loss = nation.treasury.coerceAtMost(20)
            newNation = newNation.copy(
                treasury = nation.treasury - loss,
                stability = (nation.stability - 3).coerceAtLeast(0),
                morale = (nation.morale - 2).coerceAtLeast(0)
            )
            ledger.add("渗透威胁达到$threat，发生破坏：国库-${loss}、稳定-3、民心-2；尚无对个人的犯罪认定。")
        }
        
        return world.copy(
            intelligence = t.copy(threat = threat),
            nation = newNation
        )
    }

    fun computeUpkeep(world: World): Long {
        var upkeep = 0L
        for (org in world.intelligence.organizations) {
            // Each organization costs 4 plus 2 per member, so organizations with 3 and 0 members
            // cost 10 + 4 = 14.
            upkeep += 4 + (org.members.size * 2).toLong()
        }
        return upkeep
    }

    fun validateAction(world: World, command: Command): String? {
        val t = world.intelligence
        
        if (command.type == "ORG_FOUND") {
            // Founding allows at most 4 organizations, matching checkInvariants.
            if (t.organizations.size >= 4) return "本版最多四个组织。"
            if (!FamilyRules.isValidName(command.text) || !roleNames.contains(command.objective)) {
                return "请点选组织职责、驻地并填写1–16字名称。"
            }
            if (!world.towns.any { it.id == command.target }) {
                return "请点选组织职责、驻地并填写1–16字名称。"
            }
            if (t.organizations.any { it.name == command.text }) return "已有同名组织。"
            return null
        }

        // Membership commands are checked next and return early, so the checks for available
        // members and pending actions apply only to covert actions.
        val org = t.organizations.firstOrNull { it.id == command.target } ?: return "组织不存在。"
        
        if (command.type == "ORG_RELEASE") {
            // A non-numeric objective becomes null, which no member list contains, so it gets the
            // not-in-organization message.
            if (!org.members.contains(command.objective.toIntOrNull())) return "此人不在组织中。"
            return null
        }
        
        if (command.type == "ORG_ASSIGN") {
            val person = world.people.firstOrNull { it.id == command.objective.toIntOrNull() && it.alive } ?: return "请选择在世人物。"
            // The person must have at least 72 age quarters and ability 40, and id 0 is excluded;
            // the checks below reject anyone who already holds an office, principal post, command,
            // dispatch or journey role.
            if (person.ageQuarters < 72 || person.ability < 40 || person.id == 0) {
                return "须为成年、能力40以上且无地方官、统军、讲席、求学或行在冲突的人才。"
            }
            if (person.id == world.academy.principal || OfficeAppointments.findRegionByOfficial(world, person.id) != null || LocalLevyRules.findOfficerBySlot(world, person.id) != null) {
                return "须为成年、能力40以上且无地方官、统军、讲席、求学或行在冲突的人才。"
            }
            if (CourtRules.listArmies(world).any { it.commander == person.id }) {
                return "须为成年、能力40以上且无地方官、统军、讲席、求学或行在冲突的人才。"
            }
            if (StudyPlanner.hasDispatch(world, person.id)) {
                return "须为成年、能力40以上且无地方官、统军、讲席、求学或行在冲突的人才。"
            }
            val journey = world.journey
            if (journey != null && (journey.companion == person.id || journey.regent == person.id)) {
                return "须为成年、能力40以上且无地方官、统军、讲席、求学或行在冲突的人才。"
            }
            if (org.members.contains(person.id)) return "此人已在该组织。"
            // At most 3 core members, matching checkInvariants.
            if (org.members.size >= 3) return "每个组织最多三名核心成员。"
            return null
        }
        
        if (availableMembers(world, org).isEmpty()) return "组织缺少在岗成员，请先任用人才。"
        
        // Any queued covert command aimed at this organization blocks a new one until it has been
        // handled.
        if (world.pending.any { 
            covertActions.contains(it.command.type) && it.command.target == org.id 
        }) {
            return "此组织已有行动在办，须先等待归报。"
        }
        
        return when (command.type) {
            "INTEL_SCOUT" -> {
                if (org.kind != "谍报" || command.region !in world.neighbors.indices) 
                    return "须由谍报组织选择目标国家。"
                null
            }
            "INTEL_COUNTER" -> {
                if (org.kind == "刺客") return "刺客组织不能代行国家反谍与监察。"
                null
            }
            "ASSASSINATE" -> {
                val target = world.people.firstOrNull { it.id == command.objective.toIntOrNull() }
                // Only an assassin-kind organization may act, and only on a living person with at
                // least 72 age quarters who is not its own member.
                if (org.kind != "刺客" || target == null || !target.alive || target.ageQuarters < 72 || org.members.contains(target.id)) {
                    return "只允许刺客组织以登记在世成年人为游戏目标，不能针对本组织成员。"
                }
                null
            }
            else -> "未知组织行动。"
        }
    }

    /**
     * Each require throws IllegalArgumentException on the first broken rule and returns nothing
     * otherwise.
     */
    fun checkInvariants(world: World) {
        val intelligence = world.intelligence
        
        require(intelligence.organizations.size <= 4)
        require(intelligence.serial in 0..100000)
        require(intelligence.threat in 0..100)
        require(intelligence.networks.size == 3 && intelligence.networks.all { it in 0..100 })
        require(intelligence.reports.size <= 12)
        
        val orgIds = intelligence.organizations.map { it.id }
        require(orgIds.distinct().size == orgIds.size)
        
        val memberSet = intelligence.organizations.flatMap { it.members }
        // Flattening all member lists and comparing with its distinct size ensures that no person
        // belongs to two organizations.
        require(memberSet.distinct().size == memberSet.size)
        
        for (memberId in memberSet) {
            require(world.people.any { it.id == memberId })
        }
        
        for (org in intelligence.organizations) {
            require(org.kind in roleNames && FamilyRules.isValidName(org.name) && 
                    org.exposure in 0..100 && org.members.size <= 3 && 
                    world.towns.any { it.id == org.home })
        }
        
        for (report in intelligence.reports) {
            // Report days may not be later than the current day.
            require(report.day in 0..world.day && report.text.length <= 600)
        }
    }
}
