/*
 * Picks and applies seasonal events to the game state. Each template pairs a trigger over the
 * whole game state with an effect that maps the nation's stats to new ones, plus a minimum gap in
 * seasons between firings. applyEvents filters the templates by trigger and cooldown, orders the
 * survivors by a season-dependent hash, and applies up to two effects in turn. It records each
 * firing season in the cooldown map and writes one journal entry and one ledger line per event
 * into lists the caller supplies.
 */
package app.chronicle.model

import journal.journalEntry

/**
 * Singleton holding the fixed event table, so every caller sees the same templates in the same
 * order.
 */
object EventCatalog {
    /**
     * Each entry gives an id, journal text, cooldown in seasons, a trigger and an effect. Some
     * triggers index factions and regions directly, so factions must hold at least two entries and
     * regions at least one. The two case-file events need the same status but split on whether the
     * first region's official equals 3, so at most one of them can fire in a season.
     */
    val events = listOf(
        EventTemplate("border_raid", "敌对关系与薄弱驻军引来边境劫掠", 8, { it.nation.military < 55 }, { it.copy(military = it.military - 2) }),
        EventTemplate("gentry_obstruction", "贺逢春联合旧势力阻挠监察", 10, { it.caseFile.status == "依法撤职追缴" && it.regions.first().official == 3 }, { it.copy(stability = it.stability + 1) }),
        EventTemplate("peace_exchange", "和平环境促进边市交流", 12, { it.nation.stability >= 65 && it.nation.commerce >= 55 && it.nation.administration >= 55 }, { it.copy(commerce = it.commerce + 1) }),
        EventTemplate("tax_resist", "商户抗税", 6, { it.nation.tax >= 30 }, { it.copy(morale = it.morale - 2, commerce = it.commerce - 2) }),
        EventTemplate("tax_relief", "轻徭恢复市集", 8, { it.nation.tax <= 14 && it.nation.commerce < 70 }, { it.copy(commerce = it.commerce + 2) }),
        EventTemplate("debt_alarm", "债息挤占预算", 6, { it.nation.treasury < 60 }, { it.copy(administration = it.administration - 1) }),
        EventTemplate("fiscal_buffer", "盈余建立储备", 12, { it.nation.treasury >= 140 && it.nation.administration >= 60 }, { it.copy(corruption = it.corruption - 1) }),
        EventTemplate("arrears", "国库紧张拖欠薪俸", 5, { it.nation.treasury < 60L }, { it.copy(administration = it.administration - 2) }),
        EventTemplate("audit", "腐败造成税源流失", 6, { it.nation.corruption > 45 }, { it.copy(treasury = (it.treasury - 20L).coerceAtLeast(0L)) }),
        EventTemplate("factory_workers", "工厂吸引新工人", 8, { it.nation.industry > 40 && it.nation.infrastructure > 30 }, { it.copy(morale = it.morale + 1) }),
        EventTemplate("industrial_waste", "工业排污引发申诉", 8, { it.nation.industry > 50 }, { it.copy(administration = it.administration - 1, corruption = it.corruption + 1) }),
        EventTemplate("coal_short", "运输制约煤炭供应", 5, { it.nation.infrastructure < 50 }, { it.copy(treasury = it.treasury - 8, industry = it.industry - 2) }),
        EventTemplate("machine_tools", "研究带动机具改良", 10, { it.nation.technology >= 55 }, { it.copy(agriculture = it.agriculture + 2, industry = it.industry + 1) }),
        EventTemplate("workshop", "商业订单流入作坊", 8, { it.nation.commerce > 45 }, { it.copy(treasury = it.treasury + 6, commerce = it.commerce + 1) }),
        EventTemplate("grain_short", "粮食供需趋紧", 5, { it.nation.agriculture < 35 }, { it.copy(morale = it.morale - 2, stability = it.stability - 2) }),
        EventTemplate("irrigation", "水利扩大稳定耕地", 10, { it.nation.agriculture >= 60 && it.nation.infrastructure >= 45 }, { it.copy(treasury = it.treasury + 6) }),
        EventTemplate("rural_market", "农业余粮进入市场", 10, { it.nation.agriculture>=55 && it.nation.infrastructure>=35 }, { it.copy(treasury = it.treasury + 5, commerce = it.commerce + 1) }),
        EventTemplate("land_strain", "人口压力挤占耕地", 8, { it.nation.agriculture < 40 }, { it.copy(morale = it.morale - 1, technology = it.technology + 1) }),
        EventTemplate("school_demand", "百姓要求增设学堂", 10, { it.nation.stability >= 45 }, { it.copy(technology = it.technology + 2, treasury = it.treasury - 5) }),
        EventTemplate("unrest", "民怨冲击秩序", 5, { it.nation.morale < 38 }, { it.copy(stability = it.stability - 2, administration = it.administration - 1) }),
        EventTemplate("confidence", "稳定增强市场信心", 12, { it.nation.stability >= 65 }, { it.copy(commerce = it.commerce + 1, treasury = it.treasury + 3) }),
        EventTemplate("relief_trust", "赈济形成互助网络", 10, { it.nation.morale >= 60 }, { it.copy(administration = it.administration + 1, corruption = it.corruption - 1) }),
        EventTemplate("research_paper", "研究院发表成果", 8, { it.nation.technology >= 60 }, { it.copy(technology = it.technology + 1, morale = it.morale + 1) }),
        EventTemplate("brain_drain", "薪俸不足流失学者", 8, { it.nation.technology < 35 }, { it.copy(technology = it.technology - 2, stability = it.stability - 1) }),
        EventTemplate("tech_transfer", "友邦交流技术", 10, { it.nation.technology >= 65 }, { it.copy(technology = it.technology + 2, treasury = it.treasury + 5) }),
        EventTemplate("border_friction", "边境关系紧张", 8, { it.nation.military < 40 }, { it.copy(military = it.military - 2, stability = it.stability - 3) }),
        EventTemplate("trade_treaty", "互市协定扩大贸易", 12, { it.nation.commerce > 55 }, { it.copy(treasury = it.treasury + 8, commerce = it.commerce + 1) }),
        EventTemplate("supply", "道路不足影响军需", 6, { it.nation.infrastructure < 40 }, { it.copy(military = it.military - 2) }),
        EventTemplate("drill_results", "军队训练改善纪律", 10, { it.nation.military > 55 && it.nation.administration > 50 }, { it.copy(stability = it.stability + 1) }),
        EventTemplate("military_cost", "扩军压缩地方支出", 8, { it.nation.military > 75 }, { it.copy(morale = it.morale - 2) }),
        EventTemplate("faction_conflict", "工商派抵制改革", 8, { it.factions[1].support < 45 }, { it.copy(administration = it.administration - 1) }),
        EventTemplate("reform_support", "士林支持考核改革", 12, { it.factions[0].support > 65 && it.nation.corruption > 10 }, { it.copy(corruption = it.corruption - 1) }),
        EventTemplate("case_followup", "澄江新官落实追责后改革", 10, { it.caseFile.status == "依法撤职追缴" && it.regions[0].official != 3 }, { it.copy(administration = it.administration + 1) })
    )
    /**
     * Returns the state after the chosen events and appends one journal entry to events and one
     * summary line to ledger per fired event; when nothing qualifies, w comes back unchanged.
     */
    fun applyEvents(w:GameState,ledger:ArrayList<String>,events:ArrayList<String>):GameState{
        // Triggers and cooldowns are all checked against the incoming w, so both picks are fixed
        // before either effect applies. A template with cooldown 8 that last fired in season 10 is
        // eligible again in season 18. The sort key (season + id hash) % 10 gives a deterministic
        // order that changes from season to season.
        var result=w
        // Events that never fired count as fired at season -1000; at most two fire per call.
        val available=EventCatalog.events.filter{it.trigger(w) && w.season-(w.cooldowns[it.id]?:-1000)>=it.cooldown}
            .sortedBy{((w.season+it.id.hashCode())%10)}.take(2)
        // The second event's effect receives the nation as already changed by the first, and its
        // cooldown entry stores w.season, overwriting any earlier one. The ledger line lists only
        // stats whose value changed, each as a label and a signed delta widened to Long to match
        // the treasury, with "+" added before positive values. For example, the audit event on a
        // treasury of 15 records -15, because its effect clamps the treasury at zero.
        for(event in available){val previous=result.nation;result=result.copy(nation=event.effect(previous),cooldowns=result.cooldowns+(event.id to w.season));events.add(journalEntry(event.text,w.date));val n=result.nation;val changed=listOf("国库" to n.treasury-previous.treasury,"商业" to (n.commerce-previous.commerce).toLong(),"工业" to (n.industry-previous.industry).toLong(),"农业" to (n.agriculture-previous.agriculture).toLong(),"科技" to (n.technology-previous.technology).toLong(),"民心" to (n.morale-previous.morale).toLong(),"稳定" to (n.stability-previous.stability).toLong(),"行政" to (n.administration-previous.administration).toLong(),"军力" to (n.military-previous.military).toLong(),"腐败" to (n.corruption-previous.corruption).toLong()).filter{it.second!=0L};ledger.add("事件 ${event.id}：${changed.joinToString{"${it.first} ${if(it.second>0)"+" else ""}${it.second}"}}；冷却 ${event.cooldown} 季")}
        return result
    }

    // Names under which these rules read fields that the model holds under another name.
    private val EventTemplate.text: String get() = title
    private val World.date: String get() = describeDate
}
