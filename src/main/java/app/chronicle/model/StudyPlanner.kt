/*
 * Runs the study side of the state: checking and applying tutor, academy, conversation and study
 * commands, and moving each study course forward by one step per advanceDispatches call. Every
 * method returns a copied World and appends readable lines to the shared events list. applyAction
 * dereferences the target with !!, so checkAction must have returned null for the same command
 * first. A course passes through 赴学, 研习 and 返程, and only when its return travel runs out are
 * ability and loyalty written to the person.
 */
package app.chronicle.model

import java.security.MessageDigest

object StudyPlanner {
    /**
     * The command types this object handles; checkAction answers any other type with an error
     * message.
     */
    val actionKinds = setOf("CONVERSE", "ACADEMY_UPGRADE", "APPOINT_TUTOR", "STUDY_HOME", "STUDY_ABROAD", "RECALL_STUDENT")

    /**
     * True while the person has a course in any phase, including the return trip, so a returning
     * student still cannot be appointed tutor or sent again.
     */
    fun hasDispatch(world: World, person: Int) = world.studies.any { it.person == person }

    // Teaching grade from 1 to 5, one grade per 25 points of ability.
    fun tutorLevel(person: Person): Int = (person.ability / 25 + 1).coerceIn(1, 5)

    /**
     * The only possible match is the current academy tutor, and only if alive, not on a course and
     * not the journey companion; null stops home courses from progressing and from being started.
     */
    fun findIdleStudent(world: World): Person? = world.people.firstOrNull {
        it.id == world.academy.tutor && it.alive && !hasDispatch(world, it.id) && world.journey?.companion != it.id
    }

    /**
     * current is threaded through the map so that a graduate's stat change is visible to later
     * courses in the same call; courses that yield null are dropped at the end.
     */
    fun advanceDispatches(world: World, events: ArrayList<String>): World {
        var current = world
        val next = world.studies.map { raw ->
            val person = current.people.firstOrNull { it.id == raw.person && it.alive } ?: run {
                events += "派学人物已故，学籍终止，不再授予结业属性。"
                return@map null
            }
            var dispatch = raw
            val name = person.name
            val day = world.day
            // During the return phase travel counts down, and the course settles once it reaches
            // zero or below.
            if (dispatch.phase == "返程") {
                dispatch = dispatch.copy(travel = dispatch.travel - 1)
                if (dispatch.travel <= 0) {
                    val perfect = if (dispatch.remaining == 0) 1 else 0
                    // Score over twice the duration, plus one for a fully completed course,
                    // clamped to 0..6. Example: a 90-day home course at academy level 2 with a
                    // tutor of ability 60 (grade 3) gains 5 per day, so 450 / 180 = 2, plus 1 = 3.
                    val ability = (dispatch.score / (dispatch.duration * 2) + perfect).coerceIn(0, 6)
                    val personId = person.id
                    // A finished home course adds loyalty; a finished course abroad sometimes costs one point.
                    val loyaltyDelta = if (perfect != 0 && dispatch.destination < 0) 1 else
                        if (perfect != 0 && Math.floorMod(world.seed + personId + day, 4L) == 0L) -1 else 0
                    val people = current.people.map { target ->
                        if (target.id != personId) return@map target
                        target.copy(ability = (target.ability + ability).coerceAtMost(100), loyalty = (target.loyalty + loyaltyDelta).coerceIn(0, 100), memories = (target.memories + "${day}日返国结业，能力+$ability").takeLast(8))
                    }
                    current = current.copy(people = people)
                    events += "${name}返程完成：能力+$ability、忠诚${if (loyaltyDelta > 0) "+" else ""}$loyaltyDelta，收益来自实际课业、学院等级与讲席能力，受属性上限约束。"
                    return@map null
                }
            } else if (dispatch.travel > 0) {
                dispatch = dispatch.copy(travel = dispatch.travel - 1)
                if (dispatch.travel == 0) {
                    dispatch = dispatch.copy(phase = "研习")
                    events += "${name}抵达学宫开始研习。"
                }
            } else {
                // A negative destination marks a home course, which uses the national academy
                // level and the available tutor's grade; otherwise the neighbor at that index
                // supplies both.
                val destination = if (dispatch.destination < 0) current.academy.level else current.neighbors[dispatch.destination].academyLevel
                val teacherLevel = if (dispatch.destination < 0) findIdleStudent(current)?.let { tutorLevel(it) } ?: 0 else current.neighbors[dispatch.destination].teacherLevel
                val country = if (dispatch.destination < 0) null else current.neighbors[dispatch.destination]
                // A relation below 30 ends study abroad at once with the full return trip; the
                // score earned so far is kept, but the completion bonus is lost.
                if (country != null && country.relation < 30) {
                    dispatch = dispatch.copy(phase = "返程", travel = dispatch.returnDays)
                    events += "邦交恶化，${name}终止留学并返国。"
                } else if (teacherLevel > 0) {
                    // Each taught day adds academy level plus teacher grade; with teacherLevel 0
                    // the day passes with no progress on remaining or score.
                    dispatch = dispatch.copy(remaining = dispatch.remaining - 1, score = dispatch.score + destination + teacherLevel)
                    if (dispatch.remaining == 0) {
                        dispatch = dispatch.copy(phase = "返程", travel = dispatch.returnDays)
                        events += "${name}完成课程，正在返程；到达后结算学业。"
                    }
                }
            }
            dispatch
        }
        return current.copy(studies = next.filterNotNull())
    }

    /**
     * Raises the academy level by one, never past 5.
     */
    fun expandAcademy(world: World, events: ArrayList<String>): World {
        val academy = world.academy
        events += "国家学院扩建竣工，升至${academy.level + 1}级，学额与授课质量提高。"
        return world.copy(academy = academy.copy(level = (academy.level + 1).coerceAtMost(5)))
    }

    /**
     * Returns null when the command may proceed, otherwise the message to show; checks run in
     * order and the first failure wins.
     */
    fun checkAction(world: World, command: Command): String? {
        val person = command.target.toIntOrNull()?.let { id -> world.people.firstOrNull { it.id == id } }
        // An upgrade needs no target, so it is checked before the person lookup; a pending project
        // of the same type blocks a second one.
        if (command.type == "ACADEMY_UPGRADE") return if (world.academy.level >= 5) "学院已达五级。" else if (world.projects.any { it.kind == command.type }) "学院扩建正在进行。" else null
        if (person == null || !person.alive) return "目标须为已登记且在世的人物。"
        val journey = world.journey
        val academy = world.academy
        val studies = world.studies
        return when (command.type) {
            "APPOINT_TUTOR" -> if (person.ability < 40 || hasDispatch(world, person.id) || journey?.companion == person.id) "讲席须有40以上能力，且未赴学或随驾。" else null
            "CONVERSE" -> checkPersonAvailable(world, person.id) ?: if (command.mode in tones && command.objective in listOf("学业", "案件", "军务", "民生", "志向", "近况", "政务", "闲谈", "财政审计")) null else "交谈方式或话题无效。"
            "RECALL_STUDENT" -> if (!hasDispatch(world, person.id)) "此人不在派学名册中。" else if (studies.first { it.person == person.id }.phase == "返程") "已经在返程中。" else null
            "STUDY_ABROAD", "STUDY_HOME" -> {
                // A home course also needs an available tutor and a free seat, one per academy
                // level, so level 3 admits three home students; a course abroad needs a valid
                // neighbor index with relation of at least 50.
                if (person.ageQuarters < 72) "本版派学对象须成年。"
                else if (hasDispatch(world, person.id) || studies.size >= 5) "此人已在读，或五个派学名额已满。"
                else if (academy.tutor == person.id) "此人为现任讲席，请先另聘讲席。"
                else if (journey != null && (journey.companion == person.id || journey.regent == person.id)) "当前随行与摄政人员不能离岗赴学。"
                else if (command.type == "STUDY_HOME" && findIdleStudent(world) == null) "学院缺少可授课的在世讲席。"
                else if (command.type == "STUDY_HOME" && studies.count { it.destination < 0 } >= academy.level) "国内学额已满；学院每级增加一个学额。"
                else if (command.type == "STUDY_ABROAD" && command.region !in world.neighbors.indices) "目标国家不存在。"
                else if (command.type == "STUDY_ABROAD" && world.neighbors[command.region].relation < 50) "与目标国家的关系须达到50。"
                else null
            }
            else -> "未知培养行动。"
        }
    }

    /**
     * The study types fall through the when to the course setup below; every other type returns
     * from inside it.
     */
    fun applyAction(world: World, command: Command, events: ArrayList<String>): World {
        val person = command.target.toIntOrNull()?.let { id -> world.people.firstOrNull { it.id == id } }
        when (command.type) {
            "APPOINT_TUTOR" -> {
                person!!
                events += "${person.name}兼任国家学院讲席，师资等级${tutorLevel(person)}，由能力决定。"
                return world.copy(academy = world.academy.copy(tutor = person.id))
            }
            "CONVERSE" -> {
                person!!
                // When isAccused holds, encouragement and listening give no loyalty, and
                // questioning or threats take none away.
                val identityHidden = isAccused(person, world)
                val objective = if (command.objective == "财政审计") "闲谈" else command.objective
                val oldTopic = topicSummary(world, person, objective)
                val currentTopic = topicSummary(world, person, objective)
                // Only letters are kept, lowercased, with 您 folded into 你 and cut to 400
                // characters, so changes in punctuation, digits or spacing do not make a message
                // count as new.
                val historicalContent = command.text.lowercase().filter { it.isLetter() }
                    .replace("您", "你").take(400)
                // Repeated wording is recognised by a hash of the letters of the text.
                val contentTopic = if (historicalContent.isBlank()) currentTopic else "$currentTopic|${MessageDigest.getInstance("SHA-256").digest(historicalContent.toByteArray(Charsets.UTF_8)).joinToString("") { byte -> "%02x".format(byte.toInt() and 255) }}".take(100)
                val previousTopics = world.socialTopics[person.id].orEmpty()
                // A stored key counts toward this topic whether it is the bare topic or the topic
                // followed by any hash.
                val topicRepeats = previousTopics.count { it == oldTopic || it.startsWith("$oldTopic|") }
                val contentRepeated = previousTopics.contains(contentTopic)
                // An exact repeat, or a topic already raised four times, leaves the world
                // unchanged; 威胁 mode bypasses this check.
                if ((contentRepeated || topicRepeats >= 4) && command.mode != "威胁") {
                    events += "与${person.name}继续交流$objective。本次关系不变：重复内容或本话题已充分交流（最多四次新内容）；可谈其他事情，或待共同经历变化，无费用、无等待。"
                    return world
                }
                // Deltas for trust, loyalty, suspicion and hostility, in that order; any unlisted
                // mode takes the last row. On a topic raised before, each positive delta drops to
                // 1, so 勉励 [2,2,0,0] becomes [1,1,0,0], while negative deltas stay.
                var by = when (command.mode) {
                    "勉励" -> listOf(2, if (!identityHidden && person.loyalty >= 30 && objective != "闲谈") 2 else 0, 0, 0)
                    "质询" -> listOf(-2, if (identityHidden) 0 else -1, 3, 1)
                    "倾听" -> listOf(if (objective == "闲谈") 1 else 3, if (!identityHidden && objective != "闲谈") 1 else 0, 0, 0)
                    else -> listOf(-6, if (identityHidden) 0 else -4, 5, 4)
                }.map { if (it > 0 && topicRepeats > 0) 1 else it }
                val trust = (person.trust + by[0]).coerceIn(0, 100)
                val loyalty = (person.loyalty + by[1]).coerceIn(0, 100)
                val suspicion = (person.suspicion + by[2]).coerceIn(0, 100)
                val hostility = (person.hostility + by[3]).coerceIn(0, 100)
                val topic = command.text.take(60)
                val memoryRecord = "${world.day}日，与${describeVisitor(person, world)}${command.mode}谈论$objective：$topic"
                val updatedPerson = person.copy(trust = trust, loyalty = loyalty, suspicion = suspicion, hostility = hostility, memories = (person.memories + memoryRecord).takeLast(8))
                events += "与${person.name}${command.mode}交流$objective：${describeChanges(person, updatedPerson)}，受百分制边界约束。${if (identityHidden) "对方只认识当前伪装，不增加对统治者的忠诚。" else ""}"
                // Household members linked to this person through familyPeople take the new trust
                // as their relationship.
                val members = world.household.members.map { member ->
                    if (world.familyPeople[member.id] == person.id) member.copy(relationship = updatedPerson.trust) else member
                }
                // Keys are deduplicated and cut to the latest 64, so a topic that falls out of the
                // list counts as new again.
                return world.copy(
                    people = world.people.map { if (it.id == person.id) updatedPerson else it },
                    household = world.household.copy(members = members),
                    socialTopics = world.socialTopics + (person.id to (previousTopics + contentTopic).distinct().takeLast(64))
                )
            }
            "RECALL_STUDENT" -> {
                person!!
                events += "召回${person.name}；须走完返程，按已完成课业计收益，不退已发生的学费与行旅支出。"
                // The course goes straight to the full returnDays, whatever the phase; remaining
                // stays above zero, so no completion bonus is paid.
                return world.copy(studies = world.studies.map { if (it.person == person.id) it.copy(travel = it.returnDays, phase = "返程") else it })
            }
            "ACADEMY_UPGRADE" -> {
                events += "国家学院扩建立项，180日后增级；未竣工前不提前增加学额与教学效果。"
                // This only records the project; within this object the level changes only in
                // expandAcademy.
                return world.copy(projects = world.projects + Project(command.type, 0, 2, 180))
            }
            "STUDY_HOME", "STUDY_ABROAD" -> {}
            else -> return world
        }
        person!!
        val abroad = command.type == "STUDY_ABROAD"
        val neighbor = command.region
        // Travel abroad grows by 7 days per neighbor index: index 0 takes 14 days each way and
        // index 2 takes 28. Home travel is 7 days.
        val travel = if (abroad) 14 + neighbor * 7 else 7
        val duration = if (abroad) 180 else 90
        events += "${person.name}已派往${if (abroad) "${world.neighbors[neighbor].name}学宫" else "国家学院"}，赴学${travel}日、研习${duration}日、返程${travel}日，期间不能随驾或担任摄政；效果按实际授课累计。"
        // The course starts in 赴学 with score 0, both course-length fields set to duration and both
        // travel fields set to the one-way days; a home course stores destination -1.
        return world.copy(studies = world.studies + StudyCourse(person.id, if (abroad) neighbor else -1, duration, duration, travel, travel, 0, "赴学"))
    }
}
