package app.chronicle.model

import app.util.populateGarrisons
import game.applyContentSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TurnEngineTest {
    // A new world as the new-game form builds it (CreateGameAction: 中等国家, 均势博弈, difficulty 标准).
    private fun newWorld() = World(
        name = "景和", ruler = "沈昭", strategy = "综合发展", difficulty = "标准", seed = 20_240_601L,
        nation = Nation(treasury = 620L, stability = 22),
        regions = listOf(
            Region(0, "澄江", 800_000, 120, 52, 28, 55, 58, 54, 3, 0), Region(1, "砺山", 600_000, 90, 28, 40, 62, 35, 58, 4, 0),
            Region(2, "云泽", 900_000, 110, 64, 12, 65, 26, 66, 5, 0), Region(3, "朔原", 500_000, 70, 32, 18, 48, 38, 51, 1, 0),
        ),
        people = listOf(
            Person(0, "沈知衡", "首辅", 0, 180, 76, 72, "渐进改革", "维持朝局"), Person(1, "韩砺", "边军统领", 2, 164, 74, 68, "军备优先", "整顿军需"),
            Person(2, "顾清禾", "监察使", 0, 128, 82, 80, "依法核查", "核验地方账目"), Person(3, "陆敬川", "澄江知府", 1, 176, 63, 52, "保护商绅", "维护地方税源"),
            Person(4, "许闻舟", "砺山督办", 1, 144, 71, 61, "实业兴邦", "扩建矿场"), Person(5, "陶晚晴", "云泽农政官", 0, 116, 75, 76, "以民为本", "修复水渠"),
        ),
        factions = listOf(Faction("革新士林", 58), Faction("工商议会", 52), Faction("勋旧军府", 55)),
        neighbors = listOf(Neighbor("岚海联邦", 45, 50, 4, 4), Neighbor("赤岭汗国", 35, 58, 2, 3), Neighbor("白榆公国", 60, 36, 3, 5)),
        caseFile = CaseFile(0, 3, true),
    )

    private fun amount(line: String, pattern: String): Long = Regex(pattern).find(line)!!.groupValues[1].toLong()

    @Test
    fun ninetyDaysRunTheDailyAndQuarterlyChains() {
        val world = newWorld()
        val outcome = TurnEngine.advanceTurns(world, 90)
        val after = outcome.world
        val ledger = outcome.entry.ledger

        // Time: day 90 opens the second season; the run is one report at the next revision.
        assertEquals(90, after.day)
        assertEquals(1, after.season)
        assertEquals(1L, after.revision)
        assertEquals(listOf(outcome.entry), after.recent)
        // The daily chain fired seasonal events, each as a journal line and a ledger line.
        val fired = ledger.filter { it.startsWith("事件 ") }
        assertTrue(fired.isNotEmpty())
        assertEquals(fired.size, outcome.entry.events.count { it.startsWith("启元1年 · ") })
        // The quarterly chain ran once: tax and upkeep, payroll, the grain market, the debt close,
        // and everyone aged one quarter.
        val settlement = ledger.single { it.startsWith("季度税收 +") }
        val payroll = ledger.single { it.startsWith("公职俸禄与军饷应付") }
        assertEquals(1, ledger.count { it.startsWith("季末债务 ") })
        assertEquals(1, after.payroll.lastTurn)
        assertEquals(1, after.government.lastQuarter)
        assertEquals(181, after.people.first { it.id == 0 }.ageQuarters)
        assertEquals(4 * amount(settlement, "季度税收 \\+(\\d+)"), after.nation.income)
        // Treasury: the events' changes, the quarter's levy less its costs, less the payroll paid
        // (with what either step borrowed).
        val events = fired.sumOf { line -> Regex("国库 ([+-]?\\d+)").find(line)?.groupValues?.get(1)?.toLong() ?: 0L }
        val borrowed = ledger.filter { it.startsWith("赤字借款 ") }.sumOf { amount(it, "赤字借款 (\\d+)") }
        val expected = world.nation.treasury + events + amount(settlement, "季度税收 \\+(\\d+)") -
            amount(settlement, "经常支出 -(\\d+)") + borrowed - amount(payroll, "拨付(\\d+)万两") + amount(payroll, "借款(\\d+)万两")
        assertEquals(expected, after.nation.treasury)
    }

    @Test
    fun aNewWorldsLedgerYieldsTheSeasonsOutputItsGrainLevyAndTheArmysFood() {
        // As CreateGameAction opens it: the towns garrisoned, then the content and the ledger.
        val world = applyContentSetting(newWorld().populateGarrisons(), guided = false, protection = false)
        val outcome = TurnEngine.advanceTurns(world, 90)
        val ledger = outcome.entry.ledger
        val after = outcome.world.resources
        val grain = after.yields.values.sumOf { it.grain }

        assertEquals(world.towns.map { it.name }.toSet(), after.yields.keys)
        assertTrue(grain > 0 && grain == after.totals.grain)
        assertTrue(ledger.contains("季度物资产出：粮${grain}石、木材0吨、铁0吨、煤0吨、石料0吨、扩建作坊制品0箱。"))
        val levy = world.nation.tax * grain / 200
        val food = LocalLevyRules.totalStrength(outcome.world) * 4 / 3
        assertTrue(ledger.any { it.startsWith("田赋折粮${levy}石") && "军粮消耗${food}石" in it })
        assertEquals(minOf(world.resources.stocks.getValue("GRAIN") + levy - food, granaryCapacity(world)), after.stocks.getValue("GRAIN"))
        // The grain market reads the season's food from the ledger.
        assertTrue(ledger.any { it.startsWith("粮价指数") && "在市粮食 ${grain - levy + food}，" in it })
        ActionLabels.verify(outcome.world)
    }

    @Test
    fun cancellingAQueuedTaskRefundsFourFifthsOfItsReserve() {
        val world = newWorld()
        val drill = Command("DRILL")
        val queued = TurnEngine.issue(world, drill, world.revision).world
        val task = queued.pending.single()
        assertEquals(30L, task.escrow)
        assertEquals(world.nation.treasury - 30L, queued.nation.treasury)

        val cancelled = TurnEngine.issue(queued, Command("CANCEL_TASK", target = task.id.toString()), queued.revision)

        assertEquals(emptyList<Task>(), cancelled.world.pending)
        // 4 * 30 / 5 = 24 comes back; 6 is the preparation cost that stays spent.
        assertEquals(queued.nation.treasury + 24L, cancelled.world.nation.treasury)
        assertEquals("退还预留资金 24 万两；准备费用 6 万两不退还。", cancelled.entry.ledger.single())
    }
}
