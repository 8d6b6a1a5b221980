/*
 * The one command catalogue. Every command type the rules handle has a Chinese label, a silver
 * cost in 万两 and one owning rule group here: validate asks that group's check (then whether the
 * treasury and the stocks can pay), apply charges the cost, hands the command to the group's rule
 * and wraps the result in a turn report through TurnEngine.buildTurnResult. Types no group owns
 * (the nation's fiscal and policy orders, talent search, tours, content switches) get their small
 * rules in NationOrders. The catalogue also goes under the names CommandLabels and CommandCatalog.
 */
package app.chronicle.model

import app.canal.util.AppHelpers

typealias CommandLabels = ActionLabels
typealias CommandCatalog = ActionLabels

object ActionLabels {
    /**
     * One rule group: the types it owns, its check (null when the command may run) and its rule.
     */
    private class RuleGroup(
        val types: () -> Set<String>,
        val check: (World, Command) -> String?,
        val rule: (World, Command, ArrayList<String>) -> World,
    )

    /**
     * Panel names for a type whose rule already exists under another name: the succession panel
     * sends SET_HEIR, the chat button TALK.
     */
    private val sameAs = mapOf("SET_HEIR" to "DESIGNATE_HEIR", "TALK" to "CONVERSE")

    /** Rule groups in lookup order; the first group that lists a type owns it. */
    private val groups: List<RuleGroup> = listOf(
        RuleGroup({ CourtRules.actionNames }, CourtRules::validateAction, CourtRules::applyAction),
        RuleGroup({ WarRules.warActions }, WarRules::getWarActionError, WarRules::applyWarAction),
        RuleGroup({ OrgActionRules.getAllActions() }, OrgActionRules::validateAction, OrgActionRules::applyAction),
        RuleGroup({ LocalLevyRules.actions }, LocalLevyRules::validateAction, LocalLevyRules::applyAction),
        RuleGroup({ OfficeAppointments.ACTION_TYPES }, OfficeAppointments::validateAppoint, OfficeAppointments::appoint),
        RuleGroup({ FamilyRules.ACTION_NAMES }, FamilyRules::validateAction, FamilyRules::applyAction),
        RuleGroup({ StudyPlanner.actionKinds }, StudyPlanner::checkAction, StudyPlanner::applyAction),
        RuleGroup({ CaseRules.COMMAND_TYPES }, CaseRules::canUseCaseCommand, CaseRules::applyCommand),
        RuleGroup({ RoyalEvents.actionKeys }, NationOrders::checkDecree, RoyalEvents::applyDecree),
        RuleGroup({ encounterKeys }, ::validateEncounter, ::applyEncounter),
        RuleGroup({ CityRules.urbanActionKinds }, CityRules::validateAction, CityRules::applyAction),
        RuleGroup({ CityEventRules.getSupportedEvents() }, CityEventRules::validateMapAction, CityEventRules::applyMapAction),
        RuleGroup({ ChapterRules.reformCommands }, ChapterRules::validateCommand, ChapterRules::applyCommand),
        RuleGroup({ setOf("TRADE_RESOURCE") }, NationOrders::checkTrade, ::tradeGoods),
        RuleGroup({ setOf("CANAL") }, AppHelpers::validateCanalRoute, AppHelpers::addCanalRoute),
        RuleGroup({ setOf("PAY_ARREARS") }, NationOrders::checkArrears, { w, _, events -> AppHelpers.settleArrears(w, events) }),
        RuleGroup({ NationOrders.types }, NationOrders::check, NationOrders::apply),
    )

    /**
     * Labels of the types whose group keeps no label table (the case, decree and encounter tables
     * are the groups' own), taken from the panels' buttons and the rules' texts.
     */
    private val ownLabels = linkedMapOf(
        "PALACE_BUILD" to "宫廷营建", "CONSORT_AUDIENCE" to "安排面见", "CONSORT_ACCEPT" to "登记伴侣",
        "CONSORT_DECLINE" to "结束相看", "ARMY_ASSIGN" to "任命主将", "ARMY_TRAIN" to "训练",
        "ARMY_MOVE" to "调整本营", "ARMY_RECRUIT" to "募兵千人", "ARMY_DEMOB" to "裁减千人",
        "DECLARE_WAR" to "宣战与动员", "WAR_BATTLE" to "会战", "WAR_PEACE" to "停战", "WAR_WITHDRAW" to "无条件撤军",
        "ORG_FOUND" to "筹建组织", "ORG_ASSIGN" to "任用组织成员", "ORG_RELEASE" to "交卸职务",
        "INTEL_SCOUT" to "派遣间谍", "INTEL_COUNTER" to "反谍排查", "ASSASSINATE" to "刺杀行动",
        "LOCAL_APPOINT" to "任命地方军官", "LOCAL_RECRUIT" to "地方募兵", "LOCAL_DEMOB" to "地方裁兵",
        "LOCAL_TRAIN" to "操练", "LOCAL_MOBILIZE" to "调动地方军", "LOCAL_RELEASE" to "交卸地方军职",
        "FAMILY_CONTACT" to "登记家族交流", "RULER_NAME" to "君主更名", "CHILD_NAME_PLAN" to "预备子女名",
        "NAME_CHILD" to "子女命名", "FAMILY_PLAN" to "备孕设置", "FAMILY_TIME" to "家庭相处",
        "CONVERSE" to "交谈", "APPOINT_TUTOR" to "聘任讲席", "STUDY_HOME" to "国内派学", "STUDY_ABROAD" to "出国游学",
        "RECALL_STUDENT" to "召回", "ACADEMY_UPGRADE" to "扩建学院",
        "URBAN_BUILD" to "城邑营建", "URBAN_AUDIT" to "地方财政审计", "URBAN_RELIEF" to "地方赈济",
        "CITY_FOUND" to "营建新邑", "CITY_RESTORE" to "修复旧城", "CITY_RENAME" to "申请更名", "BORDER_TREATY" to "议定边地移交",
        "CHAPTER_ROUTE" to "选定路线", "LAND_SURVEY" to "清丈田亩", "LABOR_SAFETY" to "劳工保护", "POST_SERVICE" to "整顿驿递",
        "TRADE_RESOURCE" to "商队贸易", "CANAL" to "运河工程", "PAY_ARREARS" to "补发欠款",
        "TAX_UP" to "增税", "TAX_DOWN" to "减税", "REPAY" to "还债", "BRIDGE_LOAN" to "过桥借款",
        "RELIEF" to "赈济", "REFORM" to "改革", "DRILL" to "练兵", "RESEARCH" to "研发", "REST" to "休养",
        "DIPLOMACY" to "外交", "STRATEGY" to "发展方向", "FACTORY" to "工厂", "WORKSHOP" to "作坊",
        "FARM" to "农田", "ROAD" to "道路", "RECRUIT" to "公开招贤", "EXAM" to "筹办科举", "APPOINT" to "任命",
        "REMOTE" to "委派监察", "DEPART" to "出巡", "RETURN" to "回銮", "CONTENT_ENABLE" to "开启扩充内容",
        "CANCEL_TASK" to "撤销事务",
    )

    /** Every command type the catalogue knows, with its label; panel aliases included. */
    val labels: Map<String, String> by lazy {
        val table = LinkedHashMap<String, String>()
        table.putAll(ownLabels)
        table.putAll(CaseRules.TYPE_NAMES)
        table.putAll(RoyalEvents.actionLabels)
        table.putAll(encounterLabels)
        // Only types some rule handles stay in the catalogue, so a plan naming any other type is
        // refused by PolicyParser.
        table.keys.retainAll { it == "CANCEL_TASK" || owner(it) != null }
        sameAs.forEach { (alias, type) -> table[alias] = table.getValue(type) }
        table
    }

    /**
     * The silver price of each type with a fixed price, in 万两; the prices on the panels' buttons.
     * Types with no entry here and no price rule below are free.
     */
    private val fixedCosts = mapOf(
        "WAR_PEACE" to 40L, "ORG_FOUND" to 30L, "ORG_ASSIGN" to 10L, "INTEL_SCOUT" to 35L, "INTEL_COUNTER" to 25L,
        "ASSASSINATE" to 50L, "LOCAL_APPOINT" to 10L, "LOCAL_RECRUIT" to 20L, "LOCAL_TRAIN" to 10L, "LOCAL_MOBILIZE" to 15L,
        "FAMILY_TIME" to 10L, "APPOINT_TUTOR" to 10L, "STUDY_HOME" to 30L,
        "STUDY_ABROAD" to 60L, "ACADEMY_UPGRADE" to 120L, "CASE_REQUEST" to 10L, "CASE_VISIT" to 8L, "CASE_RECORD" to 10L,
        "CASE_PHYSICAL" to 10L, "CASE_VERIFY" to 8L, "CASE_CROSS" to 5L, "CASE_PROTECT" to 15L, "GUARD_FUND" to 30L,
        "ROYAL_AUDIT" to 15L, "ITINERARY_CHANGE" to 10L, "ENCOUNTER_RECRUIT" to 10L, "ENCOUNTER_KIN" to 5L,
        "ENCOUNTER_RELEASE" to 10L, "URBAN_AUDIT" to 15L, "URBAN_RELIEF" to 20L, "CITY_FOUND" to 120L,
        "CITY_RESTORE" to 80L, "CITY_RENAME" to 5L, "BORDER_TREATY" to 180L, "LAND_SURVEY" to 60L,
        "LABOR_SAFETY" to 30L, "POST_SERVICE" to 30L, "PAY_ARREARS" to 1L, "RELIEF" to 40L, "REFORM" to 60L,
        "DRILL" to 30L, "RESEARCH" to 40L, "REST" to 10L, "DIPLOMACY" to 20L, "FACTORY" to 150L, "WORKSHOP" to 90L,
        "FARM" to 80L, "ROAD" to 100L, "RECRUIT" to 20L, "EXAM" to 60L, "APPOINT" to 15L, "REMOTE" to 20L,
    )

    /** The type under which a rule handles the command (SET_HEIR is DESIGNATE_HEIR ...). */
    private fun canonical(c: Command): Command = sameAs[c.type]?.let { c.copy(type = it) } ?: c

    private fun owner(type: String): RuleGroup? = groups.firstOrNull { type in it.types() }

    fun label(c: Command): String = labels[c.type] ?: c.type

    /**
     * The label with the option the command carries, as a picker or a record shows it: a level,
     * a route or mode, an amount.
     */
    fun labelFor(c: Command): String {
        val command = canonical(c)
        val detail = when (command.type) {
            "URBAN_BUILD" -> CityRules.buildingTypes.firstOrNull { it.id == command.objective }?.let { "${it.name}${command.level}级" }
            "PALACE_BUILD" -> CourtRules.buildings.firstOrNull { it.id == command.target }?.let { "${it.name}${command.level}级" }
            "DEPART" -> "${command.mode}·${command.objective}·停留${command.days}日"
            "CASE_OPEN", "CASE_VISIT", "CASE_DECIDE", "BEGINNER_PROTECTION", "ROYAL_CONTRACT", "ENCOUNTER_KIN", "CONTENT_ENABLE" -> command.mode
            "TRADE_RESOURCE" -> "${command.target}${resourceNames[command.objective] ?: command.objective}${command.level}批"
            "BRIDGE_LOAN", "REPAY" -> command.level.takeIf { it > 0 }?.let { "${it}万两" }
            "STRATEGY", "CHAPTER_ROUTE", "RULER_NAME", "CHILD_NAME_PLAN", "FAMILY_PLAN" -> command.target
            "CITY_RENAME", "ORG_FOUND" -> command.text
            "CANAL" -> "${command.days}日"
            else -> null
        }
        return if (detail.isNullOrBlank()) label(command) else "${label(command)}（$detail）"
    }

    fun describe(c: Command): String = labelFor(c)

    /** One army's line in the garrison ledger. */
    fun format(unit: ArmyUnit): String = "${unit.name}训练${unit.training}、士气${unit.morale}、补给${unit.supply}"

    /** The cost without a world: the button price. */
    fun baseCost(c: Command): Long = price(null, canonical(c))

    /** The cost in this world: what issue reserves for a task and apply charges. */
    fun cost(w: World, c: Command): Long = price(w, canonical(c))

    fun costFor(w: World, c: Command): Long = cost(w, c)

    fun silverCost(w: World, c: Command): Long = cost(w, c)

    private fun price(w: World?, c: Command): Long = when (c.type) {
        in CourtRules.actionNames -> CourtRules.actionCost(c)
        // A town build is priced by the site's map score once a world is known.
        "URBAN_BUILD" -> if (w != null) CostRules.projectCost(w, c)
            else (CityRules.buildingTypes.firstOrNull { it.id == c.objective }?.cost ?: 0L) * c.level
        // A 300-day canal costs 300 / 2 + 180 = 330 (AppHelpers.addCanalRoute).
        "CANAL" -> c.days / 2 + 180L
        // The bounty is reserved in full.
        "ROYAL_CONTRACT" -> c.level.toLong()
        // A caravan purchase pays 2 per lot; a sale pays nothing and brings silver in.
        "TRADE_RESOURCE" -> if (c.target == "采购") 2L * c.level else 0L
        "CASE_DECIDE" -> if (c.mode == "纠正王命") 50L else 0L
        "DEPART" -> NationOrders.tourCost(c)
        "REPAY" -> NationOrders.repayment(w, c)
        else -> fixedCosts[c.type] ?: 0L
    }

    /**
     * Null when the command may run, otherwise the reason. reserved is the reserve of a queued
     * task that has come due (already credited back), so the treasury must hold that reserve
     * rather than today's price.
     */
    fun validate(w: World, c: Command, reserved: Long?): String? {
        val command = canonical(c)
        if (command.type == "CANCEL_TASK") {
            return if (w.pending.none { it.id == command.target.toLongOrNull() }) "事务已完成或不存在。" else null
        }
        val group = owner(command.type) ?: return "未知指令：${command.type}。"
        group.check(w, command)?.let { return it }
        val silver = reserved ?: cost(w, command)
        if (silver > 0 && w.nation.treasury < silver) return "国库不足：需${silver}万两，现有${w.nation.treasury}万两。"
        if (w.resources.initialized) {
            val short = actionCosts(w, command).filter { stockOf(it.key, w) < it.value }
            if (short.isNotEmpty()) {
                return "物资不足：" + short.entries.joinToString("、") { "${resourceNames[it.key]}需${it.value}${unitOf(it.key)}" } + "。"
            }
        }
        return null
    }

    /**
     * Runs a command that passed validate: takes the silver (the task's reserve when it was
     * queued) and the materials, applies the owning rule and reports it. The report's first ledger
     * line is always the silver line.
     */
    fun apply(w: World, c: Command, revision: Long, reserved: Long?): Outcome {
        require(w.revision == revision) { "局势已改变，请重新下令。" }
        val command = canonical(c)
        if (command.type == "CANCEL_TASK") return TurnEngine.issue(w, command, revision)
        val error = validate(w, command, reserved)
        require(error == null) { error ?: "" }
        val silver = reserved ?: cost(w, command)
        val logs = ArrayList<String>()
        val events = ArrayList<String>()
        logs += if (reserved != null) "动用预留资金 $silver 万两。" else "${label(command)}支出 $silver 万两。"
        val paid = payActionCost(w.copy(nation = w.nation.copy(treasury = w.nation.treasury - silver)), command, logs)
        val after = owner(command.type)!!.rule(paid, command, events)
        return TurnEngine.buildTurnResult(w, after, label(command), logs, events, commands = listOf(c))
    }

    /**
     * Runs once a day after the due tasks: a tour whose stay limit has run out turns home, since no
     * task carries it.
     */
    fun advanceTasks(w: World): World = NationOrders.endOverdueTour(w)

    /** Throws IllegalArgumentException at the first broken invariant of any rule group. */
    fun verify(w: World) {
        // At most three tasks, with distinct ids and no negative reserve (TurnEngine.issue).
        require(w.pending.size <= 3 && w.pending.map { it.id }.toSet().size == w.pending.size)
        require(w.pending.all { it.escrow >= 0 && it.remainingDays >= 0 })
        CourtRules.checkState(w)
        CityRules.checkState(w)
        WarRules.validateWarState(w)
        OrgActionRules.checkInvariants(w)
        validateState(w)
    }

    fun validateWorld(w: World) = verify(w)

    /** Checks a world the UI is about to show and hands it back. */
    fun refresh(w: World): World {
        verify(w)
        return w
    }
}
