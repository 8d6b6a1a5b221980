/*
 * Advances a World one day at a time and turns commands into queued tasks or immediate actions,
 * returning an Outcome that pairs the new world with a Report. For each day, advanceTurns runs the
 * travel and inspection countdowns, then the time rules, then a seeded chance of an encounter on
 * the road, then the daily rule chain. On every 90th day it also runs the quarterly chain and
 * petitions, and it finishes the day by executing the tasks whose countdown has run out. issue
 * either cancels a task, applies a command at once, or reserves the command's cost and queues it
 * as a Task for advanceTurns to execute later. Most paths end in buildTurnResult, which raises the
 * revision once and stores the report in a bounded history.
 */
package app.chronicle.model

import finance.LedgerRules
import util.Common

object TurnEngine {
    /**
     * Commands listed here skip the task queue in issue and go straight to ActionLabels.apply. The
     * general branch of baseDays gives them 0 days, so their summaries read as immediate unless
     * commandSummary has its own timing text for them.
     */
    val scheduledTasks = setOf(
        "PAY_ARREARS", "CONSORT_DECLINE", "CANAL", "FAMILY_CONTACT",
        "PALACE_BUILD", "TALK", "URBAN_BUILD", "CONVERSE", "ACADEMY_UPGRADE", "STUDY_HOME", "STUDY_ABROAD",
        "RECALL_STUDENT", "CITY_FOUND", "CITY_RESTORE", "ERA", "RULER_NAME", "CHILD_NAME_PLAN",
        "NAME_CHILD", "FAMILY_PLAN", "STRATEGY", "FACTORY", "WORKSHOP", "FARM", "ROAD", "DEPART", "REMOTE", "REPAY")

    fun advanceTurns(raw: World, requestedTurns: Int): Outcome {
        // Accepts 1 to 90 turns per call and refuses any run that could push the day past 900_090.
        // A violation throws IllegalArgumentException before anything changes.
        require(requestedTurns in 1..90 && raw.day + requestedTurns <= 900_090)
        // w is rebuilt by copy at every step, while raw stays untouched so that its revision and
        // history remain the baseline for the final report.
        var w = raw
        val logs = arrayListOf<String>()
        val events = arrayListOf<String>()
        // Collects the command of every task that came due, whether it succeeded or was refunded,
        // so the report can list them.
        val taskIds = mutableListOf<Command>()

        for (turn in 1..requestedTurns) {
            // ── Time advance ──────────────────────────────────────────────
            w = w.copy(day = w.day + 1)
            // Arrival is detected only on the step where daysLeft goes from positive to 0. With
            // daysLeft 1, the journey reaches 0, the lodging switches and one arrival event fires.
            // A journey already at 0 stays at 0 and fires nothing, though daysTravelled keeps
            // growing.
            w.journey?.let { exp ->
                val remaining = (exp.daysLeft - 1).coerceAtLeast(0)
                w = w.copy(journey = exp.copy(remainingTravel = remaining, spentDays = exp.daysTravelled + 1,
                    location = if (exp.daysLeft > 0 && remaining == 0) "客栈" else exp.lodging))
                if (exp.daysLeft > 0 && remaining == 0) events += "抵达${w.regions[exp.regionId].name}，可以进入地区场景。"
            }
            // 监察使自动推进
            w.inspection.takeIf { it.daysLeft > 0 }?.let { sup ->
                val next = sup.daysLeft - 1
                // The countdown runs only while daysLeft is positive. On the day it reaches 0,
                // evidence is added once and the report text is set.
                w = w.copy(caseFile = sup.copy(remoteDays = next))
                if (next == 0) {
                    val current = w.inspection
                    val gathered = listOf(Evidence("ledger", "监察使核验账册", 50, true),
                        if (current.hasReceipts) Evidence("receipt", "监察使复核收费凭据", 30, true) else Evidence("forgery", "证人笔迹不符的伪证", 0, false))
                    // distinctBy keeps the first item for each key, so evidence already on file
                    // wins over a newly gathered item with the same key.
                    w = w.copy(caseFile = current.copy(evidence = (current.evidence + gathered).distinctBy { it.key },
                        status = "监察使已归报"))
                    events += "监察使呈交已核验材料，处分须另行决定。"
                }
            }
            // Runs after both countdowns, so TimeRules sees the updated journey and inspection.
            w = TimeRules.advance(w, 1, events)

            // ── 遇合系统 ──────────────────────────────────────────────────
            // 旅途停留时，按种子与日期确定是否偶遇新人物
            w.journey?.let { exp ->
                val x = w.encounterLog
                val day = w.day
                val people = w.people
                // An encounter needs the setting turned on, a journey that has arrived, at least
                // 10 days since the previous encounter and fewer than 1000 people. For example,
                // with lastDay 100 the next check can pass on day 110.
                if (w.settings.encounters && exp.daysLeft <= 0
                    && day - x.lastDay >= 10
                    && people.size < 1000) {
                    val key = "encounter:$day:${exp.regionId}"
                    // 由键与种子得出 0..99 的确定性点数
                    val chance = Math.floorMod(key.hashCode() * 1442695040888963407L + w.seed * 6364136223846793005L, 100L).toInt()
                    // Only values 0..19 pass, so one key in five yields an encounter.
                    if (chance < 20) {
                        // encId continues the log's running count. Each roll below uses its own
                        // encId-tagged key, so the rolls vary independently while staying
                        // reproducible.
                        val encId = x.count + 1
                        // The new id is one past the largest existing id, so ids stay unique even
                        // when people were removed from the middle of the list.
                        val personId = people.maxOf { it.id } + 1
                        val ages = listOf(10, 14, 18, 25, 34, 52, 68, 83)
                        val age = ages[Common.roll(8, "encounter-age:$encId", w)]
                        val ability = Common.roll(86, "encounter-ability:$encId", w) + 10
                        // Age decides the role: ages under 18 and 70 or over get fixed roles, and
                        // only the middle ages roll one of six.
                        val prefix = when {
                            age < 18 -> "当地学徒"; age >= 70 -> "乡间长者"
                            else -> listOf("行商", "农人", "工匠", "游学者", "退伍军士", "地方艺人")[Common.roll(6, "encounter-role:$encId", w)]
                        }
                        // Surname, personality and gender follow encId directly rather than a
                        // roll. For example, encId 9 gives the second surname, the second
                        // personality and 男, because 9 is odd.
                        val surname = listOf("舒", "闻", "池", "宁", "阮", "莫", "何", "江")[encId % 8]
                        val given = listOf("知遥", "清和", "见山", "临溪", "映雪", "安舟", "若谷", "云舒")[Common.roll(8, "encounter-name:$encId", w)]
                        val name = "$surname$given"
                        val origin = w.regions[exp.regionId].name + prefix
                        val faction = Common.roll(3, "encounter-faction:$encId", w)
                        val loyalty = Common.roll(55, "encounter-loyalty:$encId", w) + 25
                        val personality = listOf("重视自主", "求得安稳", "珍惜乡里", "谨慎交往")[encId % 4]
                        val hope = when { age < 18 -> "读书学艺与平安成长"; age >= 70 -> "保全乡里与传授经历"; else -> "寻找合适的生计与归属" }
                        val person = Person(personId, name, origin, faction, age * 4, ability, loyalty, personality, hope)
                        val encounter = Encounter(personId, exp.regionId, w.day, if (encId % 2 == 0) "女" else "男",
                            exp.identityKnown, false, "初识", false, false)
                        events += "【行旅偶遇】$name，${age}岁${prefix}。${if (exp.identityKnown) "知晓已验证的君主身份，但不保证服从。" else "只把你当作${exp.alias}，不会无故识破。"}可交谈、招揽、结交或在合适条件下议亲。"
                        // The log keeps only the latest 100 encounters, while lastDay and count
                        // move forward so that the 10-day gap and the id sequence carry on.
                        w = w.copy(people = people + person,
                            adventure = EncounterLog((x.encounters + encounter).takeLast(100), day, encId))
                    }
                }
            }

            // ── 每日结算 ──────────────────────────────────────────────────
            w = TurnEventResolver.resolveEvents(
                EconomyRules.daily(
                    CityRules.tick(UrbanRules.daily(EventCatalog.applyEvents(CourtRules.daily(w, events), logs, events), events), events),
                    logs),
                events)

            // ── 季度结算 ──────────────────────────────────────────────────
            if (w.day % 90 == 0) {
                // Runs on every day divisible by 90. The calls are nested, so the innermost runs
                // first and each step gets the previous step's world: resources, upkeep, urban,
                // population, tax, city, academy, maintenance, ledger and finally debt. The daily
                // chain above nests the same way, running court, catalogue events, urban, city
                // tick, economy and then event resolution.
                var q = DebtRules.quarterly(
                    LedgerRules.quarterly(
                        MaintenanceRules.quarterly(
                            AcademyRules.quarterly(
                                CityRules.quarterly(
                                    TaxRules.quarterly(
                                        PopulationRules.quarterly(
                                            UrbanRules.quarterly(
                                                UpkeepRules.settle(ResourceRules.settleQuarter(w, logs, events), logs, events, false),
                                                logs),
                                            events),
                                        logs),
                                    logs),
                                logs),
                            logs),
                        logs),
                    logs, events)
                // ── 陈情：每季按压力概率产生待核线索 ──
                q.docket.takeIf { it.enabled && it.lastQuarter != q.quarter() }?.let {
                    // lastQuarter is stamped before anything else, so this block runs at most once
                    // per quarter.
                    var updated = q.copy(caseBook = q.docket.copy(lastSpawn = q.quarter()))
                    val realm = q.realm
                    // Example: corruption 20, unrest 15, no cliques and an active crisis give a
                    // pressure of 55. Clamping to 30..85 means the petition chance never falls
                    // below 30 or rises above 85 in 100.
                    val pressure = realm.corruption + realm.unrest + (if (q.factions.cliques.isNotEmpty()) 30 else 0) + (if (q.crisis != null) 20 else 0)
                    val key = "petition:${q.quarter()}"
                    // Uses the same seeded draw as the encounter roll but is keyed by quarter, so
                    // each quarter's result is fixed for a given seed.
                    if (Math.floorMod(key.hashCode() * 1442695040888963407L + q.seed * 6364136223846793005L, 100L).toInt() < pressure.coerceIn(30, 85)) {
                        // openDocket may decline to add a case, so the opened counter is compared
                        // before and after. The event is written only when the counter grew,
                        // taking the last case as the new one.
                        val before = updated.docket.opened
                        updated = CaseRules.openDocket(updated)
                        if (updated.docket.opened > before) {
                            val opened = updated.docket.cases.last()
                            val province = q.provinces.first { it.id == opened.provinceId }
                            val route = CaseCatalog.findCase(opened.type)
                            events += "【新线索】${opened.title}：${province.name}${route.name}，仅属待核陈情，未认定有罪。"
                        }
                    }
                    // 被强制安排满 30 日且尚未陈情的相识者，可能提出异议
                    val day = q.day
                    val before = updated.docket
                    // Picks the first encounter that was coerced, has not appealed, is at least 30
                    // days old and is not already the petitioner of any case. A case opened just
                    // above already counts for this check.
                    val guest = updated.encounterLog.encounters.firstOrNull { it.coerced && !it.appealed && day - it.day >= 30 && before.cases.none { case -> case.petitionerId == it.personId } }
                    // No appeal opens while 8 or more cases are still open.
                    if (guest != null && before.cases.count { !it.closed } < 8) {
                        // The source text depends on whether CaseRules.isDisguised reports a
                        // disguise.
                        val source = if (CaseRules.isDisguised(updated)) "驿站投帖" else "叩阍鸣冤"
                        updated = CaseRules.openDocket(updated, venue = source)
                        val after = updated.docket
                        if (after.opened > before.opened) {
                            val openedId = after.cases.last().id
                            // The new case is rewritten so the guest is both accused and
                            // petitioner. Because the match is by id, only that case changes.
                            val mapped = after.cases.map { if (it.id == openedId) it.copy(accused = guest.personId, grievancePerson = guest.personId) else it }
                            updated = updated.copy(caseBook = after.copy(cases = mapped))
                            events += "【陈情】有人对王命强制安排提出异议。须核实当事人、见证与登记，不可因触犯君威自动判作诬告。"
                        }
                    }
                    // A closed case gets a follow-up exactly once: when it has none yet and at
                    // least 90 days have passed since closedDay. For example, a case closed on day
                    // 180 gets its note at the check on day 270.
                    val updatedCases = updated.docket.cases.map { investigation ->
                        if (!investigation.closed || investigation.followUp.isNotBlank() || day - investigation.closedDay < 90) investigation
                        else {
                            // Under 强制处置 the note depends on whether the accused turned out to be
                            // the culprit. Any resolution not listed here gets the generic archive
                            // note.
                            val note = when (investigation.resolution) {
                                "强制处置" -> if (investigation.accusedId == investigation.culpritId) "后续材料证实存在问题，但强制程序仍留下怨怼。" else "后续材料与原指控不合，民间质疑强制处置；当事人并未因此自动恢复信任。"
                                "制度改革" -> "经费、办理期限与回避记录已公开，等待后续回访；改革不保证立即消除积弊。"
                                "保留待查" -> "部分线索仍未闭合，案卷保留，新的可核材料出现后可以重新受理。"
                                else -> "地方保存原始案卷、岗位变动与补偿记录，证人可以回访。"
                            }
                            events += "${CaseCatalog.findCase(investigation.type).name}后续：$note"
                            investigation.copy(revisitDay = q.day, followup = note)
                        }
                    }
                    // q is replaced only here. If the docket is disabled or already stamped for
                    // this quarter, q keeps the chain's result.
                    q = updated.copy(caseBook = updated.docket.copy(cases = updatedCases))
                }
                // The chapter and court quarterly rules run last, so they see this quarter's
                // petitions and follow-ups.
                w = CourtRules.quarterly(ChapterRules.quarterly(q, logs, events), events)
            }

            // ── 到期事务结算 ──────────────────────────────────────────────
            val now = w.tasks.filter { it.daysLeft <= 1 }
            val future = w.tasks.filter { it.daysLeft > 1 }.map {
                it.copy(remainingDays = it.daysLeft - 1)
            }
            // Due tasks leave the queue before they execute, so a task that fails never returns to
            // it.
            w = w.copy(pending = future)

            for (order in now) {
                taskIds += order.command
                val realm = w.realm
                // 预留资金先退回，再按常规流程校验与执行
                val updated = w.copy(nation = realm.copy(treasury = realm.silver + order.reserved))
                val error = ActionLabels.validate(updated, order.command, order.reserved)
                if (error == null) {
                    val applied = ActionLabels.apply(updated, order.command, updated.revision, order.reserved)
                    // Revision and history are reset to raw's values, so the only revision bump
                    // and history entry for the whole run come from buildTurnResult at the end.
                    w = applied.world.copy(revision = raw.revision, recent = raw.history)
                    logs += "${ActionLabels.label(order.command)}结转预留 ${order.reserved} 万两，不重复扣款。"
                    // The first log line of the applied report is left out, and the rest are
                    // appended after the carry-over line.
                    logs += applied.report.logs.drop(1); events += "完成${ActionLabels.label(order.command)}。"
                    events += applied.report.events
                } else {
                    // Integer division keeps a fifth of the reserve: 12 returns 9, 7 returns 5 (28
                    // / 5), and a reserve of 1 returns nothing.
                    val refund = order.reserved * 4 / 5
                    // Starts from realm, which was read before the reserve was credited, so only
                    // the refund is added. Silver is capped at 1,000,000.
                    w = w.copy(nation = realm.copy(treasury = (realm.silver + refund).coerceAtMost(1_000_000L)))
                    logs += "${ActionLabels.label(order.command)}因条件变化未完成：$error；退还 $refund 万两。"
                    events += "${ActionLabels.label(order.command)}中止，结果已登记。"
                }
            }
            w = ChapterRules.updateRouteStage(ActionLabels.advanceTasks(w), null, events)
            // Stops early when the chapter completes or the game ends. The report still covers the
            // days that did run.
            if (ChapterRules.isChapterComplete(w) || w.ended) break
        }
        // changed is false only when no log line or event was produced, which keeps an empty
        // report out of history.
        return buildTurnResult(raw, w, "时光流转", logs, events, logs.isNotEmpty() || events.isNotEmpty(), taskIds)
    }

    /**
     * Works without a world, so every figure is a base value. Types with no timing text of their
     * own fall back to baseDays, showing 即刻登记 for 0 days and 办理N日 otherwise.
     */
    fun commandSummary(c: Command): String {
        val level = c.level
        val timing = when (c.type) {
            "REMOTE" -> "即刻委派，30日后归报"
            "FACTORY" -> "即刻立项，约270日后完工"
            "FARM" -> "即刻立项，约180日后完工"
            "ROAD" -> "即刻立项，约180日后完工"
            "STUDY_HOME" -> "赴学7日，研习90日，返程7日；离岗期间影响公务"
            "CANAL" -> "即刻立项，${c.days}日后竣工，维护3万两/季"
            "STUDY_ABROAD" -> "赴学与返程各${c.distance * 7 + 14}日，研习180日；邦交恶化可能中断"
            "CONVERSE" -> "自由交谈，不收费、不推进时间、无需冷却；关系按话题与真实经历变化"
            "URBAN_BUILD" -> "即刻立项，${UrbanRules.buildDays(c)}日后建筑升至${level}级"
            "CANCEL_TASK" -> "即刻撤销，返还80%预留资金"
            "CITY_RESTORE" -> "即刻立项，90日后验收"
            "WORKSHOP" -> "即刻立项，约270日后完工"
            "RECALL_STUDENT" -> "开始返程，按实际课业结算，不退学费"
            "CITY_FOUND" -> "即刻立项，120日后验收"
            "ACADEMY_UPGRADE" -> "即刻立项，180日后竣工；每级维护2万两/季"
            "DEPART" -> "即刻出发，旅程随时间推进"
            "PALACE_BUILD" -> {
                // A missing design adds 0 days. Level 2 with a 30-day design gives 70 days, and 40
                // days when no design matches.
                val design = CityRules.palaceDesigns.firstOrNull { it.id == c.target }
                "即刻开工，${level * 20 + (design?.days ?: 0)}日后竣工；新增等级维护2万两/季"
            }
            else -> if (baseDays(c) == 0) "即刻登记" else "办理${baseDays(c)}日"
        }
        return "${ActionLabels.label(c)} · ${ActionLabels.baseCost(c)}万两 · $timing"
    }

    /**
     * Swaps base figures for world-dependent ones by text replacement. The day text only appears
     * for URBAN_BUILD and the 办理N日 fallback, so other timing texts stay as they are. For example,
     * ARMY_MOVE at distance 2 reads 办理20日, and with a travel factor of 150 it becomes 办理30日.
     */
    fun commandPreview(w: World, c: Command): String {
        val summary = commandSummary(c)
        val baseText: String
        val actualText: String
        if (c.type == "URBAN_BUILD") {
            baseText = "${UrbanRules.buildDays(c)}日"
            actualText = "${UrbanRules.actualBuildDays(w, c)}日"
        } else {
            baseText = "办理${baseDays(c)}日"
            actualText = "办理${scheduledDays(w, c)}日"
        }
        val withDays = summary.replace(baseText, actualText)
        // Every occurrence of the base cost text is replaced. Material costs are appended only
        // when the map is non-empty.
        val withCost = withDays.replace("${ActionLabels.baseCost(c)}万两", "${ActionLabels.cost(w, c)}万两")
        val materials = ResourceRules.materialCosts(w, c).takeIf { it.isNotEmpty() }
            ?.entries?.joinToString(prefix = " · 物资：") { "${it.key}${it.value}" }
        return withCost + (materials ?: "")
    }

    /**
     * Checks the case, reform, court and encounter command sets in order, then the general table.
     * A type caught by a set but not listed there gets 0, while an unknown type in the general
     * table gets 1.
     */
    fun baseDays(c: Command): Int {
        val type = c.type
        if (type in CaseRules.caseCommands) {
            return when (type) {
                "CASE_PROTECT" -> 3
                "CASE_OPEN" -> 2
                "CASE_REQUEST" -> 5
                "CASE_DECIDE" -> 3
                "CASE_CROSS" -> 3
                "CASE_VISIT" -> if (c.mode == "委派") 12 else 3
                "CASE_RECORD" -> 5
                "CASE_VERIFY" -> 4
                "CASE_PRESSURE" -> 3
                "CASE_PHYSICAL" -> 4
                else -> 0
            }
        }
        if (type in ChapterRules.reformCommands) {
            return when (type) {
                "LAND_SURVEY" -> 60
                "LABOR_SAFETY", "POST_SERVICE" -> 30
                else -> 0
            }
        }
        if (type in CourtRules.commands) {
            return when (type) {
                "GUARD_FUND" -> 14
                "ROYAL_AUDIT" -> 7
                "DESIGNATE_HEIR" -> 7
                "ITINERARY_CHANGE" -> 3
                "ABDICATE" -> 15
                else -> 0
            }
        }
        if (type in EncounterRules.commands) {
            return if (type == "ENCOUNTER_KIN") 7 else 3
        }
        // Branches are tried in order, so a type listed above wins over a scheduledTasks entry.
        // ARMY_MOVE scales with distance: distance 5 gives 29 days.
        return when (type) {
            "CONSORT_AUDIENCE", "ARMY_TRAIN", "ARMY_RECRUIT" -> 30
            "CONSORT_ACCEPT", "ARMY_ASSIGN" -> 7
            "ARMY_MOVE" -> c.distance * 3 + 14
            "ORG_FOUND" -> 45
            "ORG_ASSIGN", "DECLARE_WAR", "WAR_PEACE", "WAR_WITHDRAW" -> 7
            "INTEL_SCOUT", "ASSASSINATE" -> 30
            "INTEL_COUNTER" -> 15
            "WAR_BATTLE" -> 14
            "LOCAL_APPOINT", "LOCAL_RELEASE", "LOCAL_DEMOB", "ARMY_DEMOB", "TRADE_RESOURCE" -> 7
            "LOCAL_MOBILIZE" -> 14
            "LOCAL_TRAIN", "LOCAL_RECRUIT" -> 30
            "EXAM" -> 90
            "RECRUIT" -> 30
            "APPOINT" -> 7
            "CONVERSE" -> 0
            "URBAN_AUDIT", "URBAN_RELIEF" -> 5
            "APPOINT_TUTOR" -> 7
            "CITY_RENAME" -> 1
            "BORDER_TREATY" -> 90
            "CANCEL_TASK" -> 0
            in scheduledTasks -> 0
            "RESEARCH", "DRILL", "TRY_HEIR", "REST" -> 30
            "REFORM" -> 60
            "DIPLOMACY" -> 20
            "RELIEF", "RETURN" -> 7
            "AUDIT", "INVESTIGATE", "TAX_UP", "TAX_DOWN" -> 5
            "FAMILY_TIME" -> 15
            "TRIAL", "DISMISS", "CLOSE" -> 3
            else -> 1
        }
    }

    /**
     * Only ARMY_MOVE and LOCAL_MOBILIZE depend on the world. Their base days are scaled by
     * Routes.travelFactor as a percentage with integer division, so a factor of 120 and 14 days
     * give 16.
     */
    fun scheduledDays(w: World, c: Command): Int {
        val type = c.type
        val subject = c.subject
        if (type == "ARMY_MOVE") {
            val days = baseDays(c)
            val city = CityRules.cities(w).firstOrNull { it.id == subject }
            // The origin is the region of the city named by subject, or region 0 when no city
            // matches. The destination is region index c.distance.
            return Routes.travelFactor(w, "city-r${city?.regionIndex ?: 0}", "city-r${c.distance}") * days / 100
        }
        if (type == "LOCAL_MOBILIZE") {
            val unit = w.localForces.units.firstOrNull { it.id == subject }
            // A missing unit starts from city-r0, and a missing target city maps to region 0.
            val from = unit?.region ?: "city-r0"
            val city = CityRules.cities(w).firstOrNull { it.id == c.target }
            val to = "city-r${city?.regionIndex ?: 0}"
            val days = baseDays(c)
            return Routes.travelFactor(w, from, to) * days / 100
        }
        return baseDays(c)
    }

    fun buildTurnResult(
        before: World,
        after: World,
        title: String,
        logs: List<String>,
        events: List<String>,
        changed: Boolean = true,
        commands: List<Command> = emptyList(),
    ): Outcome {
        // The report id and the new revision are both before.revision + 1, whatever the revision
        // of the after world.
        val id = before.revision + 1L
        val quarter = after.quarter()
        val locale = before.locale
        // Text is localized with the before world's locale, and an empty event list gets a stock
        // sentence.
        val heading = Common.localize(title, locale)
        val date = after.dateText()
        val joined = events.joinToString(" ")
        val body = if (joined.isBlank()) "朝政、生产与地方事务随时间推进。" else joined
        val text = Common.localize("${after.title} · $date\n$body", locale)
        val report = Report(id, quarter, after.day, heading, text,
            logs.map { Common.localize(it, locale) }, events.map { Common.localize(it, locale) }, before.seed, commands)
        val history = before.history
        val result = after.copy(revision = 1L + before.revision,
            recent = if (changed) (history + report).takeLast(12) else history)
        // ActionLabels.verify checks the final world before it is returned.
        ActionLabels.verify(result)
        return Outcome(result, report)
    }

    /**
     * The revision argument must match the world's revision, so a command built against an older
     * state throws with a message asking to reissue it.
     */
    fun issue(w: World, c: Command, revision: Long): Outcome {
        require(w.revision == revision) { "局势已改变，请重新下令。" }
        val realm = w.realm
        val tasks = w.tasks
        if (c.type == "CANCEL_TASK") {
            // subject holds the task id as text. A non-numeric subject, or an id that is no longer
            // queued, throws IllegalStateException.
            val task = tasks.firstOrNull { it.id == c.subject.toLongOrNull() }
                ?: throw IllegalStateException("事务已完成或不存在。")
            val reserved = task.reserved
            // Cancelling keeps a fifth of the reserve: a reserve of 12 returns 9 and 3 is lost.
            // The refunded silver is capped at 1,000,000.
            val refund = 4 * reserved / 5
            val remaining = tasks.filter { it.id != task.id }
            val updated = w.copy(nation = realm.copy(treasury = (realm.silver + refund).coerceAtMost(1_000_000L)), pending = remaining)
            return buildTurnResult(w, updated, "撤销${ActionLabels.label(task.command)}",
                listOf("退还预留资金 $refund 万两；准备费用 ${reserved - refund} 万两不退还。"),
                listOf("撤销尚未完成的事务。"),
                commands = listOf(c))
        }
        val type = c.type
        require(type != "TRAVEL") { "旅程会随连续时间自动推进，无需按次赶路。" }
        // validate runs without a reserve; the second call only builds the failure message.
        require(ActionLabels.validate(w, c, null) == null) { ActionLabels.validate(w, c, null) ?: "指令无效" }
        val current = w.revision
        // Only commands outside scheduledTasks with a non-zero duration are queued. Everything
        // else goes to ActionLabels.apply at once.
        if (type !in scheduledTasks && baseDays(c) != 0) {
            // At most 3 tasks run at a time and no two of the same type, with TAX_UP and TAX_DOWN
            // counted as one type.
            require(tasks.size < 3) { "同时最多办理3项事务，请等待或撤销一项。" }
            require(tasks.none {
                it.command.type == type || listOf("TAX_UP", "TAX_DOWN").contains(type) && listOf("TAX_UP", "TAX_DOWN").contains(it.command.type)
            }) { "同类事务正在办理，不能重复排程。" }
            val cost = ActionLabels.cost(w, c)
            // The new id exceeds both the current revision and every queued id, so it never
            // collides with a queued task.
            val nextId = maxOf(current, tasks.maxOfOrNull { it.id } ?: 0L) + 1L
            val days = scheduledDays(w, c)
            val scheduled = tasks + Task(nextId, c, days, cost)
            // The full cost is taken now as the reserve. advanceTurns credits it back before
            // executing the task, and a cancellation or failure returns 80%.
            val updated = w.copy(nation = realm.copy(treasury = realm.silver - cost), pending = scheduled)
            return buildTurnResult(w, updated, "安排${ActionLabels.label(c)}",
                listOf("预留资金 -$cost 万两，办理 $days 日；取消退还80%预留资金。"),
                listOf("${ActionLabels.label(c)}已交付办理，时间连续推进，完成后另行记录结果。"),
                commands = listOf(c))
        }
        return ActionLabels.apply(w, c, current, null)
    }

    /** The name under which the panels and the policy preview issue a command (issue). */
    fun applyTask(w: World, c: Command, revision: Long): Outcome = issue(w, c, revision)

    /** The three standing armies as the event panels look them up (CourtRules.listArmies). */
    fun listArmies(w: World): List<ArmyUnit> = CourtRules.listArmies(w)

    // Names under which these rules read fields that the model holds under another name.
    private val World.realm: Nation get() = nation
    private val Nation.silver: Long get() = treasury
    /** Popular unrest is the other side of the people's sentiment (the "unrest" event fires on low morale). */
    private val Nation.unrest: Int get() = 100 - morale
    private val World.tasks: List<Task> get() = pending
    private val Task.daysLeft: Int get() = remainingDays
    private val Task.reserved: Long get() = escrow
    private val World.history: List<Report> get() = recent
    private val World.title: String get() = name
    private fun World.quarter(): Int = season
    private fun World.dateText(): String = describeDate
    private val World.inspection: CaseFile get() = caseFile
    private val CaseFile.daysLeft: Int get() = remoteDays
    /** An inspected official who took the fees leaves receipts behind; an innocent one meets a forgery. */
    private val CaseFile.hasReceipts: Boolean get() = guilty
    private val Evidence.key: String get() = id
    private val Journey.daysLeft: Int get() = remainingTravel
    private val Journey.daysTravelled: Int get() = spentDays
    private val Journey.lodging: String get() = location
    private val Journey.regionId: Int get() = region
    private val Journey.identityKnown: Boolean get() = revealed
    private val Journey.alias: String get() = disguise
    private val World.encounterLog: EncounterLog get() = adventure
    private val EncounterLog.lastDay: Int get() = lastEncounterDay
    private val EncounterLog.count: Int get() = serial
    private val Encounter.personId: Int get() = person
    private val Encounter.coerced: Boolean get() = forced
    /** A person released from a forced arrangement has nothing left to appeal. */
    private val Encounter.appealed: Boolean get() = released
    private val World.docket: CaseBook get() = caseBook
    /** The quarter in which the docket last took petitions. */
    private val CaseBook.lastQuarter: Int get() = lastSpawn
    private val CaseBook.opened: Int get() = serial
    private val World.provinces: List<Town> get() = towns
    /** Court cliques: factions whose support has fallen below 45 (EventCatalog's faction_conflict). */
    private val List<Faction>.cliques: List<Faction> get() = filter { it.support < 45 }
    /** The crisis that swells the petitions: a war under way. */
    private val World.crisis: WarFront? get() = war
    private val Investigation.provinceId: String get() = town
    private val Investigation.type: String get() = blueprint
    private val Investigation.title: String get() = venue
    private val Investigation.petitionerId: Int get() = grievancePerson
    private val Investigation.followUp: String get() = followup
    private val Investigation.resolution: String get() = verdict
    private val World.localForces: LocalDefense get() = localDefense
    private val Garrison.region: String get() = home
    private val CaseRules.caseCommands: Set<String> get() = COMMAND_TYPES
    private fun CaseRules.isDisguised(w: World): Boolean = areJourneyOnly(w)
    private val Outcome.report: Report get() = entry
    private val Report.logs: List<String> get() = ledger
}
