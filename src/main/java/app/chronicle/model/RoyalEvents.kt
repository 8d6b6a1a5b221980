/*
 * Runs the royal side of each turn: threat warnings and the attacks that follow them, secret
 * missions against people or neighbouring rulers, the decrees a player issues, and succession when
 * a monarch dies or abdicates. Every function takes an immutable World and returns an updated
 * copy, adding readable lines to the shared events list. checkRoyalWarning schedules a warning by
 * setting sovereign.warningDue. resolveThreat later settles that warning and any missions that
 * have come due. Both an attack and a successful mission can lead into handleCoercedPerson, and a
 * fatal attack then calls handleSuccession. Random outcomes come from seededRoll and percentRoll,
 * which are keyed to the world and a string, so replaying the same world gives the same results.
 */
package app.chronicle.model

import core.seededRoll

/**
 * Royal threat, coercion, monarch death, heirs, missions, abdication and family succession.
 */
object RoyalEvents {
    /**
     * A linkedMapOf keeps insertion order, so actionKeys and any menu built from this map list the
     * actions in exactly the order written here.
     */
    val actionLabels = linkedMapOf(
        "BEGINNER_PROTECTION" to "设置新手保护",
        "GUARD_FUND" to "强化护卫",
        "ROYAL_AUDIT" to "核查安保警讯",
        "ITINERARY_CHANGE" to "调整行程",
        "DESIGNATE_HEIR" to "议定储位",
        "ABDICATE" to "安排传位",
        "ROYAL_CONTRACT" to "发布秘密委托",
        "RULER_CONTACT" to "登记邻国君主会谈",
        "RELEASE_RULER" to "释放被拘邻国君主",
        "RELEASE_CAPTIVE" to "释放被拘人物"
    )

    /**
     * A getter, so the key set is read from actionLabels on each access.
     */
    val actionKeys: Set<String> get() = actionLabels.keys

    /**
     * Does nothing before the sovereign is initialized or after the timeline has ended. Neighbour
     * rulers are succeeded before and after the rest of the work, so the second pass picks up any
     * linked ruler whose person died during this call.
     */
    fun resolveThreat(input: World, events: MutableList<String>): World {
        if (!input.sovereign.initialized || input.ended) return input
        var w = succeedNeighborRulers(input, events)
        val ss = w.sovereign
        val warningDue = ss.warningDue
        val day = w.day
        // A negative warningDue means no warning is pending. Once the day reaches the due date the
        // warning is settled exactly once, because the due date is reset further down.
        if (warningDue >= 0 && day >= warningDue) {
            val serial = ss.warnings
            // Rolls are keyed by the warning's serial number, so each warning gets its own fixed
            // outcome. A roll of 0 means no attack takes place.
            val truth = seededRoll(5, "warning-truth:$serial", w)
            if (truth == 0) {
                events.add("安保疑点经核查尚无直接袭击证据。保持留白，不凭风声给任何人定罪。")
            } else {
                // Worked example: threat 60 and an attack roll of 10 give 50 + 20 + 10 = 80.
                val attackPower = 50 + w.intelligence.threat / 3 + seededRoll(41, "attack:$serial", w)
                // Half of security plus the guard bonus, plus 20 while a guard-fund protection
                // window is open. For example, security 70, a bonus of 10 and an active window
                // give 35 + 10 + 20 = 65.
                val guardCapacity = ss.security / 2 + computeGuardBonus(w) +
                    if (ss.protectionUntil > day) 20 else 0
                // Only organizations of the three listed kinds count. Each one adds the summed
                // ability*loyalty/100 of its available members, divided by 15.
                val oppositionCapacity = w.intelligence.organizations
                    .filter { it.kind in listOf("护卫", "监察", "谍报") }
                    .sumOf { org -> OrgActionRules.availableMembers(w, org).sumOf { it.ability * it.loyalty / 100 } / 15 }
                val resist = guardCapacity + oppositionCapacity
                if (attackPower > resist) {
                    // Continuing the example, 80 - 65 + 15 = 30, which already lies inside the
                    // clamp of 10..80.
                    val coercion = (attackPower - resist + 15).coerceIn(10, 80)
                    val beginner = ss.beginnerUntil > day
                    val health = ss.health
                    // While beginner protection is active, the loss is capped at health - 1, so
                    // the monarch is left with at least 1 health. For example, health 20 and
                    // coercion 30 give a loss of 19.
                    val loss = if (beginner) minOf(coercion, (health - 1).coerceAtLeast(0)) else coercion
                    val remainingHealth = (health - loss).coerceAtLeast(0)
                    w = w.copy(
                        sovereign = ss.copy(health = remainingHealth),
                        nation = w.nation.copy(stability = w.nation.stability - 5)
                    )
                    events.add("君主遭遇袭击，健康-${loss}、稳定-5。${if (beginner) "新手保护避免致命后果。" else "是否生还由既定防护和健康结算。"}")
                    // Succession runs only when health actually reaches 0, with died = true.
                    if (remainingHealth == 0) w = handleSuccession(w, true, events)
                } else {
                    events.add("护卫与核查挫败袭击，未凭空认定幕后主使；线索进入后续调查。")
                }
            }
            // The warning is cleared whatever the outcome. pauseSerial is bumped so that something
            // else can notice a settled warning.
            w = w.copy(sovereign = w.sovereign.copy(warningDue = -1))
            w = w.copy(chronicle = w.chronicle.copy(pauseSerial = w.chronicle.pauseSerial + 1))
        }
        // Missions are updated in a mutable copy and written back in a single step after the loop.
        val missions = w.sovereign.missions.toMutableList()
        for (index in missions.indices) {
            val mission = missions[index]
            // A blank result marks a mission that is still pending, so each mission is settled
            // only once. The day used here is the one read at the start of this call.
            if (mission.result.isBlank() && day >= mission.due) {
                val foreign = mission.target.startsWith("foreign:")
                // Targets have the form "foreign:N", where N indexes sovereign.recent, or
                // "prefix:id" for a person. The part after the colon must parse as an integer.
                val foreignIndex = if (foreign) mission.target.substringAfter(':').toInt() else -1
                val foreignRecord = if (foreign) w.sovereign.recent[foreignIndex] else null
                val targetPerson = if (foreign) null else w.people.firstOrNull { it.id == mission.target.substringAfter(':').toInt() }
                // A foreign target stays valid only if it is active, not captive, and still the
                // generation recorded when the mission was issued, so a successor is never hit. A
                // person target must be alive and not held captive.
                val stillValid = if (foreign) {
                    foreignRecord!!.active && !foreignRecord.captive && foreignRecord.generation == mission.targetGeneration
                } else targetPerson != null && targetPerson.alive && targetPerson.id !in w.sovereign.captives

                if (stillValid) {
                    val targetOrg = w.intelligence.organizations.firstOrNull { it.id == mission.organization }
                    // Hired executors get reward/15 + 50. An organization gets its members' summed
                    // ability*loyalty/100, capped at 180. An unknown organization contributes 0.
                    val executorPower = when {
                        mission.organization == "hired" -> mission.reward.toInt() / 15 + 50
                        targetOrg != null -> OrgActionRules.availableMembers(w, targetOrg).sumOf { it.ability * it.loyalty / 100 }.coerceAtMost(180)
                        else -> 0
                    }
                    // Foreign rulers use their own protection value. A person uses loyalty/2 +
                    // administration/4, with loyalty taken as 50 when the person is missing.
                    val targetProtection = if (foreignRecord != null) foreignRecord.protection else (targetPerson?.loyalty ?: 50) / 2 + w.nation.administration / 4
                    // Example: a reward of 300 with a hired executor gives 30 + 70, and a
                    // protection of 60 subtracts 30, so 70. The result is clamped to 5..85 and
                    // compared against a 0..99 roll.
                    val success = (mission.reward / 10 + executorPower - targetProtection / 2).toInt().coerceIn(5, 85)
                    val roll = percentRoll(w, mission.id + ":outcome")
                    val kind = mission.kind
                    if (roll < success) {
                        // Both branches hand back a World that becomes the new w.
                        w = if (foreign) {
                            val rulerPersonId = foreignRecord!!.personId
                            // This reassigns w inside the expression, so the copy built below
                            // already includes the cleanup done on the ruler's linked person, if
                            // any.
                            if (rulerPersonId >= 0) w = handleCoercedPerson(w, rulerPersonId, kind == "刺杀", events)
                            // On a kill, the record is replaced by a successor: the first
                            // character of the old name, one of four given names picked by
                            // generation % 4, the next generation, and protection +5 capped at 95.
                            // On a non-kill, the record is only marked captive.
                            val updated = if (kind == "刺杀") {
                                IndexRecord(
                                    name = foreignRecord.name.take(1) + listOf("承昭", "景明", "新衡", "继安")[foreignRecord.generation % 4],
                                    generation = foreignRecord.generation + 1,
                                    security = (foreignRecord.security + 5).coerceAtMost(95)
                                )
                            } else foreignRecord.copy(captive = true)
                            val recent = w.sovereign.recent.mapIndexed { i, rec ->
                                if (i == foreignIndex) updated else rec
                            }
                            // The neighbour at the same index loses 35 relation and 8 strength,
                            // and neither value can go below 0.
                            val neighbors = w.neighbors.mapIndexed { i, neighbor ->
                                if (i == foreignIndex) neighbor.copy(
                                    relation = (neighbor.relation - 35).coerceAtLeast(0),
                                    strength = (neighbor.strength - 8).coerceAtLeast(0)
                                ) else neighbor
                            }
                            w.copy(
                                neighbors = neighbors,
                                sovereign = w.sovereign.copy(foreign = recent),
                                nation = w.nation.copy(morale = w.nation.morale - 7, stability = w.nation.stability - 4)
                            )
                        } else {
                            w = handleCoercedPerson(w, targetPerson!!.id, kind == "刺杀", events)
                            w.copy(nation = w.nation.copy(morale = w.nation.morale - 7, stability = w.nation.stability - 4))
                        }
                        // A mission succeeds when roll < success. On failure, 2/5 of the reward
                        // goes back to the treasury and threat rises by 12, capped at 100.
                        missions[index] = mission.withResult("执行成功；发生伤亡/拘留和政治后果")
                    } else {
                        w = w.copy(
                            nation = w.nation.copy(treasury = w.nation.treasury + mission.reward * 2 / 5),
                            intelligence = w.intelligence.copy(
                                threat = (w.intelligence.threat + 12).coerceAtMost(100)
                            )
                        )
                        missions[index] = mission.withResult("失败，返40%赏格并增加暴露")
                    }
                    // describeTarget reads from input, so the message names the target as it was
                    // before this call changed anything.
                    events.add("${mission.id}针对${describeTarget(mission.target, input)}的$kind：${missions[index].result}。不写入细节化暴力描写，也不将缉拿等同定罪。")
                } else {
                    // When the target is no longer valid, the mission is cancelled and 4/5 of the
                    // reward is refunded.
                    w = w.copy(nation = w.nation.copy(treasury = w.nation.treasury + mission.reward * 4 / 5))
                    missions[index] = mission.withResult("目标状态改变，中止退80%")
                    events.add("${mission.id}中止，退回未用赏格80%，不自动追杀继任者。")
                }
            }
        }
        w = w.copy(sovereign = w.sovereign.copy(missions = missions))
        return succeedNeighborRulers(w, events)
    }

    /**
     * Applies one player command by its type and returns an updated World. Unknown types return
     * input unchanged. Every value raised or lowered here is clamped to 0..100 where the code
     * clamps it.
     */
    fun applyDecree(input: World, t: Command, events: MutableList<String>): World {
        val h = input.sovereign
        return when (t.type) {
            "ROYAL_AUDIT" -> {
                val w = input.copy(
                    intelligence = input.intelligence.copy(
                        threat = (input.intelligence.threat - 18).coerceAtLeast(0)
                    ),
                    sovereign = h.copy(security = (h.security + 5).coerceAtMost(100))
                )
                events.add("安保职责与出入登记复核，渗透威胁-18、防护+5；疑点不直接认定某派有罪。")
                w
            }
            "GUARD_FUND" -> {
                val w = input.copy(sovereign = h.copy(security = (h.security + 8).coerceAtMost(100), protectionUntil = input.day + 90))
                events.add("护卫强化已落实，90日内防护额外+20；使用既有首都卫营，不凭空增加士兵。")
                w
            }
            "BEGINNER_PROTECTION" -> {
                // Beginner protection turns on only in the enabling mode and only before
                // beginnerWindowEnd, and then it lasts until that end. Otherwise beginnerUntil is
                // set to 0, which switches it off.
                val until = if (t.mode == "开启" && input.day < h.beginnerWindowEnd) h.beginnerWindowEnd else 0
                val w = input.copy(sovereign = h.copy(beginnerUntil = until))
                events.add("新手保护${if (until > input.day) "开启，首次纪年一年内不发生致命袭击；财政、案件、战争成本照常" else "关闭或已到期"}。")
                w
            }
            "ITINERARY_CHANGE" -> {
                // The pending warning's due date moves 12 days later and threat drops by 5.
                val w = input.copy(
                    sovereign = h.copy(warningDue = h.warningDue + 12, delayed = true),
                    intelligence = input.intelligence.copy(
                        threat = (input.intelligence.threat - 5).coerceAtLeast(0)
                    )
                )
                events.add("本次行程调整，警讯处理期限延后12日，仅可延后一次。")
                w
            }
            "ROYAL_CONTRACT" -> {
                // The serial number rises by one for each contract and produces mission ids like
                // "mission-3".
                val serial = h.missionSerial + 1
                val targetForeignIndex = t.objective.removePrefix("foreign:").toIntOrNull()
                val bounty = t.level.toLong()
                // For a foreign target, the ruler's current generation is stored, so a later
                // succession can invalidate the mission in resolveThreat.
                val generation = if (t.objective.startsWith("foreign:")) {
                    h.recent[targetForeignIndex!!].generation
                } else 0
                val mission = RoyalMission(
                    id = "mission-$serial", target = t.objective, targetGeneration = generation,
                    organization = t.target, kind = t.mode, reward = bounty,
                    due = input.day + if (t.target == "hired") 30 else 24, issued = input.day, result = ""
                )
                // Only the last 24 missions are kept. Issuing a contract lowers morale by 4 and
                // stability by 2, and raises threat by 8.
                val w = input.copy(
                    nation = input.nation.copy(morale = input.nation.morale - 4, stability = input.nation.stability - 2),
                    sovereign = h.copy(missions = (h.missions + mission).takeLast(24), missionSerial = serial),
                    intelligence = input.intelligence.copy(threat = (input.intelligence.threat + 8).coerceAtMost(100))
                )
                events.add("对${describeTarget(t.objective, input)}发布${t.mode}委托，赏格${t.level}万两全额预留，${mission.due - input.day}日后结算；不保证成功。失败返40%，目标更替中止返80%，成功不另扣款。政治与反谍风险已经登记。")
                w
            }
            "DESIGNATE_HEIR" -> {
                // t.target must parse as an integer household member id. describeHeir reports "not
                // yet decided" when that id doesn't match a living member.
                val w = input.copy(sovereign = h.copy(heir = t.target.toInt()))
                events.add("储位议定：${describeHeir(w)}。继位不复制先君个人关系，未成年或在外求学需要摄政。")
                w
            }
            "ABDICATE" -> handleSuccession(input, died = false, events)
            "RULER_CONTACT" -> {
                // Registers the neighbour ruler at targetIndex as a new Person and links the
                // person's id into the matching recent record.
                val rulerIndex = t.targetIndex
                val record = h.recent[rulerIndex]
                // The new id is one more than the current highest, or 0 when there are no people
                // yet.
                val newId = (input.people.maxOfOrNull { it.id } ?: -1) + 1
                val contact = Person(
                    newId, record.name, input.neighbors[rulerIndex].name + if (record.captive) "被拘君主" else "君主",
                    1, 140, rulerIndex * 5 + 60, 50,
                    "本国利益优先", "维持本国权力与边境安全"
                )
                val recent = h.recent.mapIndexed { index, old ->
                    if (index == rulerIndex) old.copy(person = newId) else old
                }
                // A captive ruler's new person id also goes into captives, and distinct() prevents
                // duplicates.
                val w = input.copy(
                    people = input.people + contact,
                    sovereign = h.copy(
                        foreign = recent,
                        captives = if (record.captive) (h.captives + newId).distinct() else h.captives
                    )
                )
                events.add("${record.name}以正式邦交身份登记，聊天仍不会直接更改国界、资源或他国命令。")
                w
            }
            "RELEASE_RULER" -> {
                // The linked person gets a new title only if still alive. The record's captive
                // flag and the captives entry are cleared either way.
                val index = t.targetIndex
                val old = h.recent[index]
                val releasedId = old.personId
                val w0 = input.copy(
                    people = input.people.map {
                        if (it.id == releasedId && it.alive) it.withTitle(
                            "${input.neighbors[index].name}君主",
                            "${input.day}日获释，拘留未作为定罪"
                        ) else it
                    },
                    sovereign = h.copy(
                        foreign = h.recent.toMutableList().also { it[index] = it[index].copy(captive = false) },
                        captives = h.captives - releasedId
                    )
                )
                events.add("被拘邻国君主获释，邦交损害与旧委托记录仍保留。")
                w0
            }
            "RELEASE_CAPTIVE" -> {
                // Any recent record linked to this person id also loses its captive flag, so a
                // released ruler is freed in both places.
                val id = t.target.toInt()
                val updatedRecent = h.recent.map { if (it.personId == id) it.copy(captive = false) else it }
                val updatedPeople = input.people.map {
                    if (it.id == id && it.alive) it.withTitle("获释待任", "${input.day}日获释；拘留不等于定罪")
                    else it
                }
                val w = input.copy(
                    people = updatedPeople,
                    sovereign = h.copy(foreign = updatedRecent, captives = h.captives - id)
                )
                events.add("被拘人物获释，不撤销原始历史，也不自动恢复信任。")
                w
            }
            else -> input
        }
    }

    /**
     * Troops count only up to the unit's training above 50. For example, 200 troops at training 80
     * give 30, and equipment 70 against an effective loyalty of min(80, 60) = 60 gives 30*60/100 =
     * 18, and 18/8 = 2. The result is clamped to 0..30.
     */
    fun computeGuardBonus(w: World): Int {
        val royal = w.sovereign.guard
        // There is no bonus without a matching unit or without a living commander.
        val unit = w.localDefense.units.firstOrNull { it.id == royal.unitId } ?: return 0
        val commander = w.people.firstOrNull { it.id == unit.commanderId && it.alive } ?: return 0
        val troops = minOf(royal.troops, (unit.training - 50).coerceAtLeast(0))
        val effectiveLoyalty = minOf(unit.loyalty, commander.loyalty)
        val scaleDivisor = if (w.scale == "超级大国") 15 else 8
        return ((troops.toLong() * minOf(unit.equipment, effectiveLoyalty) / 100) / scaleDivisor).toInt().coerceIn(0, 30)
    }

    /**
     * Used in decree messages. It shows the heir's name and current age, or the undecided text.
     */
    fun describeHeir(w: World): String {
        val heir = w.household.members.firstOrNull { it.id == w.sovereign.heir && it.alive }
        return if (heir != null) "${heir.name}（${heir.ageAt(w.day)}岁）" else "尚未议定"
    }

    /**
     * Runs at most once per period, which is tracked in lastThreatQuarter. It may schedule a
     * warning 24 days ahead.
     */
    fun checkRoyalWarning(input: World, events: MutableList<String>): World {
        val ss = input.sovereign
        if (!ss.initialized) return input
        val period = input.currentPeriod()
        if (ss.lastThreatQuarter == period) return input
        var w = input.copy(sovereign = ss.copy(lastThreatQuarter = input.currentPeriod()))
        // Each coerced person who is alive with loyalty under 30 adds 2 threat, capped at 100.
        val coercedRulers = w.sovereign.coercedPeople.count { id ->
            w.people.any { it.id == id && it.alive && it.loyalty < 30 }
        }
        if (coercedRulers > 0) {
            w = w.copy(intelligence = w.intelligence.copy(
                threat = (w.intelligence.threat + coercedRulers * 2).coerceAtMost(100)
            ))
        }
        // Example: threat 50 plus 15 for an ongoing war gives 65, which meets the threshold. A
        // stability under 30 would add another 20.
        val risk = w.intelligence.threat + (if (w.war != null) 15 else 0) + (if (w.nation.stability < 30) 20 else 0)
        // No new warning is scheduled while one is pending. Even at high risk, a roll of 65 or
        // more skips the warning for this period.
        if (w.sovereign.warningDue < 0 && risk >= 65 &&
            percentRoll(input, "royal-warning:${input.currentPeriod()}") < 65) {
            val due = input.day + 24
            w = w.copy(
                sovereign = w.sovereign.copy(
                    warningDue = due, warnings = ss.warnings + 1, delayed = false
                ),
                chronicle = w.chronicle.copy(pauseSerial = w.chronicle.pauseSerial + 1)
            )
            events.add("【安保预兆】出入登记有不合，近臣请核查。尚未证实刺杀或某派有罪；可加强护卫、反谍、调整行程。")
        }
        return w
    }

    /**
     * The neighbours' rulers once the guard and succession open: one a neighbour, in the neighbours' order (foreign is
     * read index for index with neighbors), each named as a successor is, the realm's first character and the first
     * of the given names (generation 1). Rulers already recorded stay as they are.
     */
    fun foreignRulers(w: World): List<ForeignCrown> = w.sovereign.foreign.ifEmpty {
        w.neighbors.map { IndexRecord(name = it.name.take(1) + listOf("承昭", "景明", "新衡", "继安")[0]) }
    }

    /**
     * A record with a negative personId isn't linked to anyone and is left alone. A linked record
     * whose person is dead or missing is replaced by a successor.
     */
    private fun succeedNeighborRulers(input: World, events: MutableList<String>): World {
        val updated = input.sovereign.recent.map { rec ->
            if (rec.personId < 0 || input.people.any { it.id == rec.personId && it.alive }) return@map rec
            events.add("邻国君主${rec.name}离世，登记继任者；旧人仍为已故，不复活。")
            // Only name, generation and protection are passed in, so every other field of the
            // record takes the constructor's default.
            IndexRecord(
                name = rec.name.take(1) + listOf("承昭", "景明", "新衡", "继安")[rec.generation % 4],
                generation = rec.generation + 1,
                security = (rec.security + 5).coerceAtMost(95)
            )
        }
        return input.copy(sovereign = input.sovereign.copy(foreign = updated))
    }

    /**
     * Removes a killed or detained person from every post they hold: town posts, region officials,
     * unit commander and patron, army commanders, studies and organization membership. Each of
     * these is set to -1 or dropped. Their personal history is kept.
     */
    private fun handleCoercedPerson(
        input: World, id: Int, killed: Boolean, events: MutableList<String>
    ): World {
        var w = input
        w = w.copy(towns = w.towns.mapIndexed { _, town ->
            town.copy(
                official = if (town.official == id) -1 else town.official,
                deputy = if (town.deputy == id) -1 else town.deputy,
                clerk = if (town.clerk == id) -1 else town.clerk
            )
        }, regions = w.regions.map {
            if (it.official == id) it.copy(official = -1) else it
        })
        w = w.copy(localDefense = w.localDefense.withUnits(w.localDefense.units.map {
            it.copy(
                commander = if (it.commander == id) -1 else it.commander,
                governor = if (it.governor == id) -1 else it.governor
            )
        }))
        // Army units come from CourtRules.listArmies(input), that is, from the world as it was when this
        // call started.
        w = w.copy(
            armies = CourtRules.listArmies(input).map { army ->
                if (army.commander == id) army.copy(commander = -1) else army
            },
            studies = w.studies.filterNot { it.person == id }
        )
        w = w.copy(
            intelligence = w.intelligence.copy(
                organizations = w.intelligence.organizations.map { org ->
                    org.copy(members = org.members - id)
                }
            )
        )
        // A journey that has this person as companion or regent is cancelled outright.
        if (w.journey?.companion == id || w.journey?.regent == id) {
            w = w.copy(journey = null)
        }
        // familyPeople maps household member ids to person ids, so the reverse lookup finds the
        // household entry for this person.
        val memberEntry = w.familyPeople.entries.firstOrNull { it.value == id }
        val memberId = memberEntry?.key
        w = w.mapPerson(id) {
            it.withTitle(
                if (killed) "已故" else "拘留待核",
                "${input.day}日${if (killed) "秘密袭击身亡" else "被拘留，未因此认定犯罪"}",
                alive = !killed
            )
        }
        // On a death, the household member is marked dead, and any pregnancy with them as parent
        // is cleared.
        if (memberId != null && killed) {
            w = w.copy(household = w.household.copy(
                members = w.household.members.map {
                    if (it.id == memberId) it.copy(alive = false, diedDay = input.day) else it
                },
                pregnancy = if (w.household.pregnancy?.parent == memberId) null else w.household.pregnancy
            ))
        }
        // Someone detained but not killed joins captives, with no duplicates.
        if (!killed) {
            w = w.copy(sovereign = w.sovereign.copy(
                captives = (w.sovereign.captives + id).distinct()
            ))
        }
        events.add("官位、军队、学籍与组织职务同步清理，旧人生经历仍保留。")
        return w
    }

    /**
     * Needs an heir who is alive and holds one of the two listed household roles. On a death, the
     * monarch's linked person is cleaned up first, and then the monarch's household role changes.
     */
    fun handleSuccession(input: World, died: Boolean, events: MutableList<String>): World {
        val ss = input.sovereign
        val heir = input.household.members.firstOrNull {
            it.id == ss.heir && it.alive && it.role in listOf("子女", "义亲")
        }
        val sourceMonarchId = ss.monarchMember
        val monarchPersonId = input.familyPeople[sourceMonarchId]
        var w = if (died && monarchPersonId != null) handleCoercedPerson(input, monarchPersonId, true, events) else input
        w = w.copy(household = w.household.copy(members = w.household.members.map {
            if (it.id == ss.monarchMember) it.copy(
                role = if (died) "已故先君" else "先君",
                alive = !died,
                diedDay = if (died) input.day else null
            ) else it
        }))
        if (heir == null) {
            // An abdication without a valid heir returns the original input, so nothing changes.
            if (!died) return input
            events.add("君主身故且无合法储位，本条时间线终止。档案保留；可以读取另存的手动快照继续其他时间线。")
            w = w.copy(
                ended = true,
                sovereign = w.sovereign.copy(
                    health = 0,
                    successionLog = (ss.successionLog + "${input.day}日${input.rulerName}身故，无储").takeLast(12)
                )
            )
            return FamilyRules.reindexMembers(w)
        }
        val heirId = heir.id
        val heirPersonId = input.familyPeople[heirId]
        // The heir's study abroad, if any, delays the handover by its return trip (returnDays).
        val study = input.studies.firstOrNull { heirPersonId != null && it.person == heirPersonId }
        val travelDays = study?.returnDays ?: 0
        // The regent is the first living person with intellect of at least 72 who is not the heir,
        // not the old monarch and not a captive. If there is none, the regent is -1.
        val regent = input.people
            .firstOrNull {
                it.alive && it.intellect >= 72 && it.id != heirPersonId && it.id != monarchPersonId
                    && it.id !in input.sovereign.captives
            }?.id ?: -1
        // For an heir under 18, the regency runs until bornDay + 6480. Otherwise it runs one week.
        // Example: an age-10 heir born on day 1000 gives 7480.
        val minimumDue = if (heir.ageAt(input.day) < 18) heir.bornDay + 6480 else input.day + 7
        // Travel can only lengthen the handover. At day 4600 with 30 travel days, max(7480, 4630)
        // stays 7480.
        val travelAdjusted = maxOf(minimumDue, input.day + travelDays)
        val reason = if (died) "身故" else "传位"
        val warden = input.people.firstOrNull { it.id == regent }?.name ?: "尚待补任的摄政官"
        val travelNote = if (study != null) "新君已召回，须实际返程，不瞬间到达。" else ""
        events.add("${input.rulerName}${reason}，${heir.name}继位；${warden}办理交接至第${travelAdjusted}日。${travelNote}先君行程改记史料。")

        // The heir becomes monarch, any study the heir is on is switched to returning, the journey
        // ends, and the warning is cleared. The succession log keeps its last 12 entries.
        w = w.copy(
            ruler = heir.name,
            household = w.household.copy(members = w.household.members.map {
                if (it.id == heirId) it.copy(role = "君主") else it
            }),
            studies = w.studies.map {
                if (heirPersonId != null && it.person == heirPersonId) it.copy(phase = "返程", travel = it.returnDays) else it
            },
            journey = null,
            chronicle = w.chronicle.copy(pauseSerial = w.chronicle.pauseSerial + 1),
            sovereign = w.sovereign.copy(
                bornDay = heir.bornDay, health = heir.health, heir = -1,
                monarchMember = heirId, regent = regent, generation = ss.generation + 1,
                regencyUntil = travelAdjusted, warningDue = -1,
                successionLog = (ss.successionLog + "${input.day}日${input.rulerName}→${heir.name}")
                    .takeLast(12)
            )
        )
        // Both exits call reindexMembers after the household changes.
        return FamilyRules.reindexMembers(w)
    }

    // Deterministic roll in 0..99 derived from the world seed and a key.
    private fun percentRoll(w: World, key: String): Int =
        Math.floorMod(key.hashCode() * 1442695040888963407L + w.seed * 6364136223846793005L, 100L).toInt()

    /**
     * Applies f only to the person with this id. Every other person is left as is.
     */
    private fun World.mapPerson(id: Int, f: (Person) -> Person): World =
        copy(people = people.map { if (it.id == id) f(it) else it })

    /**
     * Only the last 8 memories are kept. alive stays unchanged unless a value is given.
     */
    private fun Person.withTitle(title: String, memory: String, alive: Boolean = this.alive): Person =
        copy(role = title, alive = alive, memories = (memories + memory).takeLast(8))

    /**
     * Builds a display name for a mission target. It falls back to fixed unknown-ruler and
     * unknown-person text when the index or id doesn't match anything.
     */
    fun describeTarget(target: String, w: World): String =
        if (target.startsWith("foreign:")) {
            // An index that fails to parse becomes -1, and getOrNull then returns null for it.
            w.sovereign.recent.getOrNull(target.substringAfter(':').toIntOrNull() ?: -1)?.name ?: "未知君主"
        } else w.people.firstOrNull { it.id == target.substringAfter(':').toIntOrNull() }?.name ?: "未知人物"

    /** The display name of a mission target, as the contract preview shows it. */
    fun targetName(target: String, w: World): String = describeTarget(target, w)

    // Names under which these rules read fields that the model holds under another name.
    /** The foreign crowns, by neighbour index. */
    private val SovereignState.recent: List<ForeignRelation> get() = foreign
    private val SovereignState.beginnerWindowEnd: Int get() = beginnerDeadline
    private val ForeignCrown.active: Boolean get() = alive
    private val ForeignCrown.personId: Int get() = person
    private val ForeignCrown.protection: Int get() = security
    /** The guard office's unit (a LocalDefense unit id) and the troops allocated to the guard. */
    private val GuardOffice.unitId: String get() = unit
    private val GuardOffice.troops: Int get() = allocated
    private val Garrison.commanderId: Int get() = commander
    private val Garrison.loyalty: Int get() = morale
    private val Garrison.equipment: Int get() = supply
    private fun RoyalMission.withResult(result: String): RoyalMission = copy(result = result)
    private fun FamilyMember.ageAt(day: Int): Int = age(day)
    private val Person.intellect: Int get() = ability
    private val World.rulerName: String get() = ruler
    private fun World.currentPeriod(): Int = season
}
