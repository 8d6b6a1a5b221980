/*
 * The chronicle's chapters (World.chronicle), kept once CONTENT_ENABLE has opened them. A chapter
 * follows one route (ChronicleState.route, 吏治清明 unless the player picks another) through three
 * milestones, reached in order:
 *   1. a complaint case of the chapter is closed (cases resolved since the chapter began; their
 *      number is completedCases);
 *   2. the route's own aim is met (吏治清明: corruption 25 or lower; any other route: stability 60
 *      or higher);
 *   3. the chapter has run 180 days and its last quarter closed with salaries paid and grain enough
 *      (GovernmentState.arrearQuarters and shortages both 0).
 * updateRouteStage checks them every day, and a CHAPTER_ROUTE command switches the route (the
 * milestones count again from the start). With all three the chapter is complete: the turn engine
 * stops there so the report can be read, until a CHAPTER_ROUTE closes the chapter into a
 * ChapterRecord (收章) and opens the next one on the route picked. Each quarter the memorial
 * (季末奏报) goes into the chronicle's bulletins. The reforms of this group (LAND_SURVEY,
 * LABOR_SAFETY, POST_SERVICE) are commands too; their running costs are paid by MaintenanceRules.
 */
package app.chronicle.model

object ChapterRules {
    /** CHAPTER_ROUTE is immediate; the reforms take the days TurnEngine.baseDays gives them. */
    val reformCommands = setOf("CHAPTER_ROUTE", "LAND_SURVEY", "LABOR_SAFETY", "POST_SERVICE")

    const val STAGES = 3

    private val milestones = listOf("首案结清", "路线见效", "本章功成")

    fun isChapterComplete(w: World): Boolean {
        val c = w.chronicle
        return c.enabled && c.stage >= STAGES && c.records.size < c.chapter
    }

    /** route is the route the player picks (CHAPTER_ROUTE), or null for the daily check. */
    fun updateRouteStage(w: World, route: String?, events: MutableList<String>): World {
        val before = w.chronicle
        if (!before.enabled) return w
        var c = before
        if (route != null && route != c.route) {
            c = c.copy(route = route, stage = 0, stageDay = w.day, outcome = "")
            events += "史官改记本章路线为「$route」，里程碑重新计起。"
        }
        val start = chapterStart(c)
        c = c.copy(completedCases = w.caseBook.cases.count { it.resolved && it.closedDay >= start })
        while (c.stage < STAGES && milestoneReached(w, c, start)) {
            c = c.copy(stage = c.stage + 1, stageDay = w.day, outcome = "${c.route}·${milestones[c.stage]}")
            events += "【路线里程碑】${c.outcome}。" + if (c.stage == STAGES) "本章目标已经达成，请史官收章。" else ""
        }
        return if (c == before) w else w.copy(chronicle = c)
    }

    /** The quarter-end memorial, kept in the chronicle's bulletins and written into the ledger. */
    fun quarterly(w: World, ledger: MutableList<String>, events: MutableList<String>): World {
        val c = w.chronicle
        if (!c.enabled) return w
        val n = w.nation
        val open = w.caseBook.cases.count { !it.resolved }
        val memorial = "${w.describeDate} 季末奏报：国库${n.treasury}万两、债务${n.debt}万两，稳定${n.stability}、民心${n.morale}；" +
            "本章结案${c.completedCases}件、待核${open}件；${c.route}路线${c.stage}/${STAGES}。"
        ledger += memorial
        if (isChapterComplete(w)) events += "第${c.chapter}章目标已经达成，待史官收章。"
        return w.copy(chronicle = c.copy(bulletins = (c.bulletins + memorial).takeLast(ProjectLog.MAX_NOTES)))
    }

    fun validateCommand(w: World, c: Command): String? {
        val chronicle = w.chronicle
        val government = w.government
        return when (c.type) {
            "CHAPTER_ROUTE" -> when {
                !chronicle.enabled -> "请先开启新章。"
                c.target.isBlank() -> "请选择路线。"
                c.target == chronicle.route && !isChapterComplete(w) -> "本章已是此路线。"
                else -> null
            }
            "LABOR_SAFETY" -> if (government.laborSafety) "劳工保护已经施行。" else null
            "POST_SERVICE" -> if (government.postService) "驿递改良已经施行。" else null
            "LAND_SURVEY" -> null
            else -> "未知章节指令。"
        }
    }

    fun applyCommand(w: World, c: Command, events: MutableList<String>): World {
        val government = w.government
        val n = w.nation
        return when (c.type) {
            "CHAPTER_ROUTE" -> {
                val chosen = government.copy(routeChoices = government.routeChoices + 1)
                if (isChapterComplete(w)) closeChapter(w.copy(government = chosen), c.target, events)
                else updateRouteStage(w.copy(government = chosen), c.target, events)
            }
            "LAND_SURVEY" -> {
                events += "清丈田亩完成：隐匿田亩登记入册，腐败-2、农业+1。"
                w.copy(
                    government = government.copy(landSurvey = government.landSurvey + 1),
                    nation = n.copy(corruption = (n.corruption - 2).coerceAtLeast(0), agriculture = (n.agriculture + 1).coerceAtMost(100)),
                )
            }
            "LABOR_SAFETY" -> {
                events += "劳工保护施行：工坊矿场立安全规约，民心+3；维持费6万两/季。"
                w.copy(government = government.copy(laborSafety = true), nation = n.copy(morale = (n.morale + 3).coerceAtMost(100)))
            }
            else -> {
                events += "驿递改良施行：公文往来加快，行政+2；维持费2万两/季。"
                w.copy(government = government.copy(postService = true), nation = n.copy(administration = (n.administration + 2).coerceAtMost(100)))
            }
        }
    }

    // A chapter begins where the last closed one ended.
    private fun chapterStart(c: ChronicleState): Int = c.records.lastOrNull()?.day ?: 0

    private fun milestoneReached(w: World, c: ChronicleState, start: Int): Boolean = when (c.stage) {
        0 -> c.completedCases >= 1
        1 -> if (c.route == "吏治清明") w.nation.corruption <= 25 else w.nation.stability >= 60
        else -> w.day - start >= 180 && w.government.arrearQuarters == 0 && w.government.shortages == 0
    }

    // 收章: the finished chapter is recorded and the next one starts on the route picked.
    private fun closeChapter(w: World, route: String, events: MutableList<String>): World {
        val c = w.chronicle
        val n = w.nation
        val record = ChapterRecord(
            c.chapter, w.day, "第${c.chapter}章 · ${c.route}",
            milestones.map { "${c.route}·$it" } + "结案${c.completedCases}件",
            "国库${n.treasury}万两、债务${n.debt}万两，稳定${n.stability}、民心${n.morale}、腐败${n.corruption}。",
        )
        events += "史官收章：${record.title}。第${c.chapter + 1}章开启，路线「$route」；未解线索留待本章。"
        return w.copy(chronicle = c.copy(
            records = c.records + record, chapter = c.chapter + 1, route = route,
            stage = 0, stageDay = w.day, completedCases = 0, outcome = "",
        ))
    }
}
