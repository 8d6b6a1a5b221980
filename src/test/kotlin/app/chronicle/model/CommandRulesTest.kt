/*
 * Tests one command from each rule group, then refused commands, all on a starting world that
 * newWorld builds fresh for each test and that a test changes only through copy. Most tests go
 * through issueAndRun: issue, let time pass until the task is due, then read the changed part of
 * the returned world. Commands that act at once, such as PAY_ARREARS and the workshop's material
 * draw, are checked on TurnEngine.issue's own outcome. A refusal is checked twice:
 * ActionLabels.validate returns the reason as text, and TurnEngine.issue throws with the same text
 * as its message.
 */
package app.chronicle.model

import game.applyContentSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Commands of every rule group go the program's way: TurnEngine.issue (ActionLabels.validate, the
 * cost reserved and a task queued, or ActionLabels.apply at once), then TurnEngine.advanceTurns
 * until the task is due, when ActionLabels hands it to the group's rule.
 */
class CommandRulesTest {
    /** The starting world of CreateGameAction (中等国家, 标准), with the towns CityRules lays out. */
    private fun newWorld(): World = CityRules.syncSettlements(
        World(
            name = "景和", ruler = "沈昭", strategy = "综合发展", difficulty = "标准", seed = 20_240_601L,
            nation = Nation(treasury = 620L),
            regions = listOf(
                Region(0, "澄江", 800_000, 120, 52, 28, 55, 58, 54, 3), Region(1, "砺山", 600_000, 90, 28, 40, 62, 35, 58, 4),
                Region(2, "云泽", 900_000, 110, 64, 12, 65, 26, 66, 5), Region(3, "朔原", 500_000, 70, 32, 18, 48, 38, 51, 1),
            ),
            people = listOf(
                Person(0, "沈知衡", "首辅", 0, 180, 76, 72, "渐进改革", "维持朝局"), Person(1, "韩砺", "边军统领", 2, 164, 74, 68, "军备优先", "整顿军需"),
                Person(2, "顾清禾", "监察使", 0, 128, 82, 80, "依法核查", "核验地方账目"), Person(3, "陆敬川", "澄江知府", 1, 176, 63, 52, "保护商绅", "维护地方税源"),
                Person(4, "许闻舟", "砺山督办", 1, 144, 71, 61, "实业兴邦", "扩建矿场"), Person(5, "陶晚晴", "云泽农政官", 0, 116, 75, 76, "以民为本", "修复水渠"),
                Person(6, "孟阿棠", "澄江商人", 1, 108, 58, 45, "互市公平", "取消额外摊派", trust = 60),
            ),
            factions = listOf(Faction("革新士林", 58), Faction("工商议会", 52), Faction("勋旧军府", 55)),
            neighbors = listOf(Neighbor("岚海联邦", 45, 50, 4, 4), Neighbor("赤岭汗国", 35, 58, 2, 3), Neighbor("白榆公国", 60, 36, 3, 5)),
            caseFile = CaseFile(region = 0, accused = 3, guilty = true),
        )
    )

    /** Issues the command as the panels do and runs time until its task has been executed. */
    private fun issueAndRun(w: World, c: Command): World {
        // The command is issued against the world's current revision, as a panel showing this
        // world would issue it.
        val issued = TurnEngine.issue(w, c, w.revision).world
        // single fails if the command queued no task or queued it twice, so this helper suits only
        // commands that are queued; commands that act at once are tested on issue's outcome
        // instead.
        val task = issued.pending.single { it.command == c }
        // The full cost leaves the treasury at issue time, before any day has passed.
        assertEquals(w.nation.treasury - ActionLabels.cost(w, c), issued.nation.treasury)
        // Advancing exactly the task's remaining days makes it due; the next line checks it has
        // left the queue.
        val after = TurnEngine.advanceTurns(issued, task.remainingDays).world
        assertTrue(after.pending.none { it.command == c })
        return after
    }

    // ── (2) one command of each rule group ────────────────────────────────────────────────────

    @Test
    fun courtTrainsTheGuardWhenTheTaskIsDue() {
        val w = newWorld()
        // Training is read before the command so that the assertion checks a rise of 6, whatever
        // the starting value is.
        val before = CourtRules.listArmies(w).first { it.id == "guard" }.training
        val after = issueAndRun(w, Command("ARMY_TRAIN", target = "guard"))
        assertEquals(before + 6, CourtRules.listArmies(after).first { it.id == "guard" }.training)
    }

    @Test
    fun warWithdrawalEndsTheWar() {
        // The war front is set by hand because the starting world has none; withdrawing must clear
        // it back to null.
        val w = newWorld().copy(war = WarFront(0, "north", days = 20, enemy = 3500))
        val after = issueAndRun(w, Command("WAR_WITHDRAW"))
        assertNull(after.war)
    }

    @Test
    fun organizationIsFoundedAtItsHome() {
        val w = newWorld()
        // The home is the id of the first town that CityRules.syncSettlements laid out in
        // newWorld.
        val home = w.towns.first().id
        val after = issueAndRun(w, Command("ORG_FOUND", target = home, objective = "谍报", text = "青鸾司"))
        assertEquals(home, after.intelligence.organizations.single { it.name == "青鸾司" }.home)
    }

    @Test
    fun familyTimeBringsTheHouseholdCloser() {
        val w = newWorld()
        val after = issueAndRun(w, Command("FAMILY_TIME"))
        // Compares whole lists, so each member must keep its place, and each member's relationship
        // must rise by 6.
        assertEquals(w.household.members.map { it.relationship + 6 }, after.household.members.map { it.relationship })
    }

    @Test
    fun academyGetsTheAppointedTutor() {
        // The target carries person id 5 as text, and the academy stores it as the number 5.
        val after = issueAndRun(newWorld(), Command("APPOINT_TUTOR", target = "5"))
        assertEquals(5, after.academy.tutor)
    }

    @Test
    fun publicRequestFilesANewCase() {
        // The case book is enabled by hand. After the run, one case is filed and lastRequest
        // equals the world's day at that point.
        val w = newWorld().copy(caseBook = CaseBook(enabled = true))
        val after = issueAndRun(w, Command("CASE_REQUEST"))
        assertEquals(1, after.caseBook.cases.size)
        assertEquals(after.day, after.caseBook.lastRequest)
    }

    @Test
    fun guardFundRaisesTheRulersProtection() {
        // Protection runs for 90 days counted from the day after the run, and security rises by 8.
        val w = newWorld().copy(sovereign = SovereignState(initialized = true))
        val after = issueAndRun(w, Command("GUARD_FUND"))
        assertEquals(w.sovereign.security + 8, after.sovereign.security)
        assertEquals(after.day + 90, after.sovereign.protectionUntil)
    }

    @Test
    fun travellerMetOnTheRoadIsRecruited() {
        // The encounter is with person 6, so the recruit's target is "6".
        val w = newWorld().copy(adventure = AdventureState(listOf(Encounter(6, 0, 0, "女"))))
        val after = issueAndRun(w, Command("ENCOUNTER_RECRUIT", target = "6", disguise = "自愿"))
        assertTrue(after.adventure.encounters.single().recruited)
    }

    @Test
    fun aForcedRecruitStaysReleasableAfterAVoluntaryTie() {
        // Person 6's trust is raised to 90 before the forced recruit.
        val met = newWorld().let { w ->
            w.copy(adventure = AdventureState(listOf(Encounter(6, 0, 0, "女"))), people = w.people.map { if (it.id == 6) it.copy(trust = 90) else it })
        }
        // A forced recruit followed by a voluntary 结交 tie; after both, validate must return null
        // for a release, meaning the release is allowed.
        val forced = issueAndRun(met, Command("ENCOUNTER_RECRUIT", target = "6", disguise = "强制"))
        val befriended = issueAndRun(forced, Command("ENCOUNTER_KIN", target = "6", disguise = "自愿", mode = "结交"))
        assertEquals("结交", befriended.adventure.encounters.single().relationship)
        assertNull(ActionLabels.validate(befriended, Command("ENCOUNTER_RELEASE", target = "6"), null))
    }

    @Test
    fun localReliefLiftsTheTownsMorale() {
        val w = newWorld()
        // A town with morale below 95 is picked for the +5 check; if no town qualifies, first
        // throws and the test fails.
        val town = w.towns.first { it.morale < 95 }
        val after = issueAndRun(w, Command("URBAN_RELIEF", region = town.region, target = town.id))
        assertEquals(town.morale + 5, after.towns.single { it.id == town.id }.morale)
    }

    @Test
    fun caravanSellsTimberForSilver() {
        // Fixed stocks and land pools, so the timber sold is read against a known starting amount.
        val stocks = mapOf("GRAIN" to 900_000L, "TIMBER" to 5_000L, "STONE" to 5_000L, "IRON" to 1_000L, "COAL" to 1_000L)
        val w = newWorld().copy(resources = ResourceState(initialized = true, stocks = stocks, landPools = List(4) { 1_000_000L }))
        val after = issueAndRun(w, Command("TRADE_RESOURCE", objective = "TIMBER", level = 3))
        // Level 3 sells 300 tonnes of timber: 5,000 less 300 leaves 4,700.
        assertEquals(5_000L - 300L, after.resources.stocks.getValue("TIMBER"))
    }

    @Test
    fun arrearsArePaidAtOnceFromTheSalaryFund() {
        // Person 3 is owed 8,000 in arrears.
        val w = newWorld().copy(payroll = PayrollState(arrears = mapOf("person:3" to 8_000L)))
        // PAY_ARREARS acts at once, so this test reads issue's outcome instead of calling
        // issueAndRun.
        val outcome = TurnEngine.issue(w, Command("PAY_ARREARS"), w.revision)
        assertTrue(outcome.world.payroll.arrears.isEmpty())
        // The numbers fit one 万两 (10,000 两) drawn from the treasury: 8,000 paid out and 2,000 left
        // in the salary reserve.
        assertEquals(2_000L, outcome.world.payroll.reserveLiang)
        assertEquals(w.nation.treasury - 1, outcome.world.nation.treasury)
    }

    @Test
    fun taxRiseTakesEffectWhenDue() {
        val w = newWorld()
        val after = issueAndRun(w, Command("TAX_UP"))
        assertEquals(w.nation.tax + 3, after.nation.tax)
    }

    @Test
    fun restoredRuinIsAcceptedAsATownOfItsPrefectureOnAValidMap() {
        val w = newWorld()
        // The command is issued once, and time runs in two calls of 90 and 30 days; each call
        // makes its own report.
        val issued = TurnEngine.issue(w, Command("CITY_RESTORE", region = 0, target = "ruin-r0"), w.revision).world
        val after = TurnEngine.advanceTurns(TurnEngine.advanceTurns(issued, 90).world, 30).world
        val town = after.towns.single { it.id == "ruin-r0" }
        // The restored ruin must take the prefecture of region 0's 府城 in CityCatalog.
        assertEquals(CityCatalog.cities.first { it.region == 0 && it.rank == "府城" }.prefecture, town.prefecture)
        // No assertion follows: the test passes if building a slot scenario from the world with
        // the restored town does not throw.
        ScenarioBuilder.createSlotScenario(after, 1)
    }

    // ── (3) refused commands ──────────────────────────────────────────────────────────────────

    @Test
    fun unaffordableCommandIsRefusedWithTheTreasurysReason() {
        // With 30 in the treasury and the training costing 40, validate must give the treasury
        // reason in exactly this wording.
        val w = newWorld().let { it.copy(nation = it.nation.copy(treasury = 30L)) }
        val order = Command("ARMY_TRAIN", target = "guard")
        val reason = ActionLabels.validate(w, order, null)
        assertEquals("国库不足：需40万两，现有30万两。", reason)
        val refused = runCatching { TurnEngine.issue(w, order, w.revision) }.exceptionOrNull()
        assertEquals(reason, refused?.message)
    }

    @Test
    fun anArmyIsNotMovedToAStationThatDoesNotExist() {
        val w = newWorld()
        // newWorld has regions 0 to 3 only, so region 4 names no station.
        assertEquals("驻地不存在。", ActionLabels.validate(w, Command("ARMY_MOVE", target = "guard", region = 4), null))
    }

    @Test
    fun aWorkshopUsesUpItsMaterialsAndIsRefusedWhenOneIsShort() {
        // applyContentSetting supplies the resource stocks that the workshop draws from.
        val w = applyContentSetting(newWorld(), guided = false, protection = false)
        val order = Command("WORKSHOP", region = 0)
        val after = TurnEngine.issue(w, order, w.revision).world
        // The draw of 15 iron and 40 stone happens at issue time, in the world that issue returns.
        assertEquals(w.resources.stocks.getValue("IRON") - 15, after.resources.stocks.getValue("IRON"))
        assertEquals(w.resources.stocks.getValue("STONE") - 40, after.resources.stocks.getValue("STONE"))

        // Map plus replaces the IRON entry with 10 tonnes, 5 short of the 15 needed.
        val short = w.copy(resources = w.resources.copy(stocks = w.resources.stocks + ("IRON" to 10L)))
        val refused = runCatching { TurnEngine.issue(short, order, short.revision) }.exceptionOrNull()
        assertEquals("物资不足：铁材需15吨。", refused?.message)
    }

    @Test
    fun fourthTaskIsRefusedWhileThreeAreQueued() {
        var w = newWorld()
        // Three orders fill the queue; each issue builds on the world the previous issue returned.
        for (order in listOf(Command("ARMY_TRAIN", target = "guard"), Command("FAMILY_TIME"), Command("TAX_UP"))) {
            w = TurnEngine.issue(w, order, w.revision).world
        }
        val refused = runCatching { TurnEngine.issue(w, Command("DRILL"), w.revision) }.exceptionOrNull()
        assertEquals("同时最多办理3项事务，请等待或撤销一项。", refused?.message)
        // w is still the world before the refused call, because a refusal throws and returns no
        // world.
        assertEquals(3, w.pending.size)
    }
}
