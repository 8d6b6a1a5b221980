/*
 * The small rules of the commands no rule group owns: the treasury's orders (taxes, debts, loans),
 * the nation's policies (relief, reform, drill, research, rest, diplomacy, the development
 * direction), the four state projects (factory, workshop, farm, road), the talent search (RECRUIT,
 * EXAM), the royal tour (DEPART, RETURN), the remote inspector (REMOTE) and the content switch
 * (CONTENT_ENABLE). Like the groups' rules, check returns null or
 * the refusal, apply assumes the check passed, returns a new World and writes one readable line
 * per effect into events. The silver itself is charged by ActionLabels.apply. Also the checks the
 * royal decrees, the caravan trade and the arrears payment need, since their rules have none.
 */
package app.chronicle.model

import core.seededRoll

object NationOrders {
    val types = setOf(
        "TAX_UP", "TAX_DOWN", "REPAY", "BRIDGE_LOAN", "RELIEF", "REFORM", "DRILL", "RESEARCH", "REST", "DIPLOMACY",
        "STRATEGY", "FACTORY", "WORKSHOP", "FARM", "ROAD", "RECRUIT", "EXAM", "REMOTE", "DEPART", "RETURN",
        "CONTENT_ENABLE",
    )

    /** Quarters of work of each state project, as TurnEngine.commandSummary announces them. */
    private val projectQuarters = mapOf("FACTORY" to 3, "WORKSHOP" to 3, "FARM" to 2, "ROAD" to 2)

    /** The development directions the project panel offers. */
    private val strategies = listOf("工业强国", "商工兴国", "富民治国", "综合发展")

    /** The tour forms of the inspection panel; 微服 is cheapest, a public tour dearest. */
    private val tourCosts = mapOf("公开巡幸" to 40L, "微服私访" to 15L, "秘密调查" to 25L)

    /** Debt may not pass the credit ceiling every borrowing rule keeps. */
    private const val DEBT_CEILING = 2000L

    fun tourCost(c: Command): Long = tourCosts[c.mode] ?: 0L

    /** REPAY pays off up to 100 of the debt at once; without a world the button shows 100. */
    fun repayment(w: World?, c: Command): Long = minOf(w?.nation?.debt ?: 100L, 100L)

    private fun clamp(value: Int) = value.coerceIn(0, 100)

    fun check(w: World, c: Command): String? {
        val n = w.nation
        return when (c.type) {
            "TAX_UP" -> if (n.tax >= 50) "税率已达上限。" else null
            "TAX_DOWN" -> if (n.tax <= 5) "税率已达下限。" else null
            "REPAY" -> if (n.debt <= 0) "当前没有债务。" else null
            // The loan amount is in level, as the picker's "30万" gives 30.
            "BRIDGE_LOAN" -> when {
                c.level !in 10..500 -> "借款额须在10至500万两之间。"
                n.debt + c.level + c.level / 10 > DEBT_CEILING -> "已接近国家信用上限，不能再借。"
                else -> null
            }
            "RELIEF" -> if (n.morale >= 100) "民心已达上限。" else null
            "REST" -> if (n.morale >= 100 && n.stability >= 100) "民心与稳定均已达上限。" else null
            "REFORM" -> if (w.regions.all { it.reform >= 100 }) "各地改革已完成。" else null
            "DRILL" -> if (n.military >= 100) "军力已达上限。" else null
            "RESEARCH" -> if (n.research >= 50) "研发预算已达上限。" else null
            "DIPLOMACY" -> if (c.region !in w.neighbors.indices) "目标国家不存在。" else null
            "STRATEGY" -> if (c.target !in strategies) "请选择发展方向。" else if (c.target == w.strategy) "已是当前方向。" else null
            "FACTORY", "WORKSHOP", "FARM", "ROAD" -> when {
                c.region !in w.regions.indices -> "地区不存在。"
                w.projects.any { it.kind == c.type && it.region == c.region } -> "同一地区已有这项事务。"
                else -> null
            }
            // A public call for talent once per 30 days, an examination once a year (World.lastRecruit,
            // lastExam), and the roll of people stays under 1000.
            "RECRUIT" -> if (w.day - w.lastRecruit < 30) "公开招贤须间隔30日。" else if (w.people.size >= 1000) "人物名册已满。" else null
            "EXAM" -> if (w.day - w.lastExam < 360) "科举每年一次。" else if (w.people.size > 997) "人物名册已满。" else null
            "REMOTE" -> when {
                w.caseFile.remoteDays > 0 -> "监察使已在外核查。"
                w.people.none { it.id == 2 && it.alive } -> "监察使出缺，不能委派。"
                c.region !in w.regions.indices -> "地区不存在。"
                else -> null
            }
            "DEPART" -> checkTour(w, c)
            "RETURN" -> if (w.journey == null) "当前不在行程中。" else null
            "CONTENT_ENABLE" -> if (c.mode !in listOf("自由", "引导") || c.level != 1) "扩充内容选项无效。"
                else if (w.caseBook.enabled && w.chronicle.enabled && w.sovereign.initialized && w.chronicle.guided == (c.mode == "引导")) "扩充内容已经开启。" else null
            else -> "未知指令：${c.type}。"
        }
    }

    private fun checkTour(w: World, c: Command): String? {
        val people = w.people
        return when {
            w.journey != null -> "已在行程中。"
            c.region !in w.regions.indices -> "地区不存在。"
            c.mode !in tourCosts -> "请选择巡查方式。"
            c.mode != "公开巡幸" && c.disguise !in listOf("商人", "书生", "百姓") -> "请选择微服身份。"
            c.objective !in listOf("财政审计", "民情巡视", "产业考察") -> "请选择巡查事项。"
            c.days !in 10..90 -> "停留上限须在10至90日之间。"
            c.companion == c.regent -> "随行与留朝代理须为不同人物。"
            listOf(c.companion, c.regent).any { id -> people.none { it.id == id && it.alive } || StudyPlanner.hasDispatch(w, id) } ->
                "随行与留朝代理须为在世且未赴学的人物。"
            else -> null
        }
    }

    fun apply(w: World, c: Command, events: ArrayList<String>): World {
        val n = w.nation
        return when (c.type) {
            // The same steps as the tax lambdas of StateTransformer: 3 points of tax against 4 of morale.
            "TAX_UP" -> {
                events += "税率提高至${n.tax + 3}%，民心-4。"
                w.copy(nation = n.copy(tax = n.tax + 3, morale = clamp(n.morale - 4)))
            }
            "TAX_DOWN" -> {
                events += "税率降低至${n.tax - 3}%，民心+4。"
                w.copy(nation = n.copy(tax = n.tax - 3, morale = clamp(n.morale + 4)))
            }
            // The silver was charged as the command's cost; here the same amount leaves the debt.
            "REPAY" -> {
                val amount = repayment(w, c)
                events += "偿还债务${amount}万两，余债${n.debt - amount}万两。"
                w.copy(nation = n.copy(debt = n.debt - amount))
            }
            // A bridge loan pays the amount into the treasury and owes a tenth more.
            "BRIDGE_LOAN" -> {
                val owed = c.level + c.level / 10L
                events += "过桥借款${c.level}万两入库，计债${owed}万两（含一成息费），受国家信用上限约束。"
                w.copy(nation = n.copy(treasury = n.treasury + c.level, debt = n.debt + owed))
            }
            "RELIEF" -> {
                events += "开仓赈济，民心+6、稳定+2；粮食支出另记。"
                w.copy(nation = n.copy(morale = clamp(n.morale + 6), stability = clamp(n.stability + 2)))
            }
            // Every region's reform counter rises; TurnSettlement lifts morale where reform is under way.
            "REFORM" -> {
                events += "推行改革：行政+3、中央腐败-3，稳定-2；各地改革进度+10。"
                w.copy(
                    nation = n.copy(administration = clamp(n.administration + 3), corruption = clamp(n.corruption - 3), stability = clamp(n.stability - 2)),
                    regions = w.regions.map { it.copy(reform = (it.reform + 10).coerceAtMost(100)) },
                )
            }
            "DRILL" -> {
                events += "全军操练：军力+3，民心-1。"
                w.copy(nation = n.copy(military = clamp(n.military + 3), morale = clamp(n.morale - 1)))
            }
            // The research budget is a quarterly expense TurnSettlement charges; from 5 on it raises technology.
            "RESEARCH" -> {
                events += "研发预算增至${n.research + 5}万两/季，科技+1。"
                w.copy(nation = n.copy(research = n.research + 5, technology = clamp(n.technology + 1)))
            }
            "REST" -> {
                events += "休养生息：民心+4、稳定+2，工业-1。"
                w.copy(nation = n.copy(morale = clamp(n.morale + 4), stability = clamp(n.stability + 2), industry = clamp(n.industry - 1)))
            }
            "DIPLOMACY" -> {
                val neighbor = w.neighbors[c.region]
                events += "遣使${neighbor.name}，两国关系+8。"
                w.copy(neighbors = w.neighbors.mapIndexed { i, it -> if (i == c.region) it.copy(relation = clamp(it.relation + 8)) else it })
            }
            "STRATEGY" -> {
                events += "发展方向改为${c.target}。"
                w.copy(strategy = c.target)
            }
            // A state project runs its quarters in World.projects; TurnEventResolver completes it.
            "FACTORY", "WORKSHOP", "FARM", "ROAD" -> {
                val quarters = projectQuarters.getValue(c.type)
                events += "${w.regions[c.region].name}${ActionLabels.label(c)}立项，约${quarters * 90}日后完工。"
                w.copy(projects = w.projects + Project(c.type, c.region, quarters))
            }
            "RECRUIT" -> {
                val person = talent(w, 0, 40)
                events += "公开招贤：${person.name}应募，能力${person.ability}，列入待选人才。"
                w.copy(people = w.people + person, talentRound = w.talentRound + 1, lastRecruit = w.day)
            }
            "EXAM" -> {
                val graduates = (0 until 3).map { talent(w, it, 55) }
                events += "科举放榜：${graduates.joinToString("、") { "${it.name}（能力${it.ability}）" }}，列入待选人才。"
                w.copy(people = w.people + graduates, talentRound = w.talentRound + 1, lastExam = w.day)
            }
            // The inspector (person 2) travels 30 days; TurnEngine counts remoteDays down and files his evidence.
            "REMOTE" -> {
                events += "委派监察使赴${w.regions[c.region].name}核查${c.objective}，30日后归报。"
                w.copy(caseFile = w.caseFile.copy(region = c.region, remoteDays = 30, status = "监察使在途"))
            }
            // budgetDays holds the whole time away: the road out plus the stay limit.
            "DEPART" -> {
                val travel = Routes.travelFactor(w, "city-r0", "city-r${c.region}") * (c.region * 4 + 3) / 100
                events += "${c.mode}${w.regions[c.region].name}，${if (c.mode == "公开巡幸") "仪仗公开" else "以${c.disguise}身份"}，" +
                    "事项${c.objective}，路程${travel}日、停留至多${c.days}日。"
                w.copy(journey = Journey(c.region, c.mode, c.disguise, c.companion, c.regent, c.objective, travel + c.days, travel,
                    revealed = c.mode == "公开巡幸"))
            }
            "RETURN" -> {
                events += "结束${w.regions[w.journey!!.region].name}行程，返回朝廷。"
                w.copy(journey = null)
            }
            // Level 1 is the content pack the settings name: case book, quarter-end chronicle, guard and succession.
            // On content already open, only the guide is switched (开关引导: 剧情→目标与奏报).
            "CONTENT_ENABLE" -> {
                events += if (w.caseBook.enabled && w.chronicle.enabled && w.sovereign.initialized) {
                    if (c.mode == "引导") "重开循序引导：朝政各司随章节开放。" else "关闭引导，进入自由执政：朝政各司全部开放。"
                } else "开启扩充案簿、季末奏报、护卫与传承（${c.mode}模式）；旧存档不受影响。"
                w.copy(
                    caseBook = w.caseBook.copy(enabled = true),
                    chronicle = w.chronicle.copy(enabled = true, guided = c.mode == "引导"),
                    sovereign = w.sovereign.copy(initialized = true, foreign = RoyalEvents.foreignRulers(w)),
                )
            }
            else -> w
        }
    }

    /**
     * A new person for the talent search, drawn with the deterministic roll on the talent round so
     * a replayed world yields the same people. minAbility is 40 for a public call and 55 for an
     * examination; the top of the range is 40 above it.
     */
    private fun talent(w: World, index: Int, minAbility: Int): Person {
        val key = "talent:${w.talentRound}:$index"
        val id = (w.people.maxOfOrNull { it.id } ?: -1) + 1 + index
        val surname = listOf("韩", "柳", "沈", "顾", "陆", "崔", "裴", "萧")[seededRoll(8, "$key:surname", w)]
        val given = listOf("文远", "子衡", "伯言", "仲宣", "叔夜", "季常", "元直", "公瑾")[seededRoll(8, "$key:given", w)]
        return Person(
            id, surname + given, "待选人才", seededRoll(3, "$key:faction", w), 80 + seededRoll(80, "$key:age", w),
            minAbility + seededRoll(41, "$key:ability", w), 50 + seededRoll(31, "$key:loyalty", w),
            "依法施政", "施展所学",
        )
    }

    /** A tour whose budget of days is spent turns home (ActionLabels.advanceTasks). */
    fun endOverdueTour(w: World): World {
        val journey = w.journey ?: return w
        return if (journey.remainingTravel == 0 && journey.spentDays >= journey.budgetDays) w.copy(journey = null) else w
    }

    /** The royal decrees have no check of their own in RoyalEvents. */
    fun checkDecree(w: World, c: Command): String? {
        val s = w.sovereign
        val living = w.household.members.filter { it.alive }
        return when (c.type) {
            "BEGINNER_PROTECTION" -> if (c.mode !in listOf("开启", "关闭")) "请选择开启或关闭。"
                else if (c.mode == "开启" && w.day >= s.beginnerDeadline) "新手保护只能在首年内开启。" else null
            "GUARD_FUND", "ROYAL_AUDIT" -> if (!s.initialized) "护卫与传承尚未开启。" else null
            "ITINERARY_CHANGE" -> when {
                s.warningDue < w.day -> "当前没有待核警讯。"
                s.delayed -> "行程只能调整一次。"
                else -> null
            }
            "DESIGNATE_HEIR" -> {
                val heir = living.firstOrNull { it.id == c.target.toIntOrNull() } ?: return "请选择在世宗室成员。"
                if (heir.role in listOf("待选伴侣", "离宫人士", "成年伴侣")) "储位须为子女。" else if (s.heir == heir.id) "此人已是储君。" else null
            }
            "ABDICATE" -> if (living.none { it.id == s.heir }) "尚未议定在世储君。" else null
            "ROYAL_CONTRACT" -> {
                val foreign = c.objective.startsWith("foreign:")
                val index = c.objective.substringAfter(':').toIntOrNull()
                when {
                    c.level !in 1..500 -> "赏格须在1至500万两之间。"
                    c.mode.isBlank() -> "请选择委托类型。"
                    foreign && (index == null || index !in s.foreign.indices) -> "目标不存在。"
                    !foreign && w.people.none { it.id == index && it.alive } -> "目标不存在。"
                    c.target != "hired" && w.intelligence.organizations.none { it.id == c.target } -> "请选择执行组织。"
                    else -> null
                }
            }
            "RULER_CONTACT" -> if (c.region !in s.foreign.indices) "邻国君主不存在。" else null
            "RELEASE_RULER" -> if (s.foreign.getOrNull(c.region)?.captive != true) "此君主未被拘押。" else null
            "RELEASE_CAPTIVE" -> if (c.target.toIntOrNull() !in s.captives) "此人未被拘押。" else null
            else -> "未知指令：${c.type}。"
        }
    }

    /** A caravan trades a known resource by the lot; a sale needs the goods in stock. */
    fun checkTrade(w: World, c: Command): String? = when {
        c.objective !in tradePrices -> "请选择贸易物资。"
        c.level !in 1..20 -> "每次贸易1至20批。"
        c.target != "采购" && stockOf(c.objective, w) < tradePrices.getValue(c.objective) * c.level -> "库存不足，不能出售。"
        else -> null
    }

    /** Arrears can only be paid while some are owed. */
    fun checkArrears(w: World, c: Command): String? = if (w.payroll.arrears.values.none { it > 0 }) "当前没有欠俸欠饷。" else null
}
