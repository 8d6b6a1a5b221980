/*
 * Renders one section of a story panel from a World snapshot, chosen by a fixed case index. It is
 * invoked as a composable (StoryPanelContent(i, world)()) inside a column. Sections
 * include faction support, setting-dependent labels, recent chronicle chapters, recent turns with
 * their events, chapter advice, and a scrolling list of event lines. Case 1 computes its
 * four-quarter fiscal forecast inline on every composition, from nation, towns, household,
 * frontier, court and war state, and keeps nothing between calls.
 */
package app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.canal.util.AppHelpers
import app.chronicle.model.CityRules
import app.chronicle.model.CourtRules
import app.chronicle.model.FiscalForecast
import app.chronicle.model.OrgActionRules
import app.chronicle.model.World
import game.describeChapterAdvice
import game.isChapterComplete

internal class StoryPanelContent(
    private val caseIndex: Int,
    private val world: World,
) {
    @Composable
    operator fun invoke() {
        // Any index other than 0 to 6 falls through to the scrolling event list at the end.
        when (caseIndex) {
            6 -> {
                world.factions.forEach { faction -> titledValueRow(faction.name, faction.support) }
            }
            5 -> Text(if (world.setting == "古代王朝") "格物" else "研发")
            4 -> Text(if (world.setting == "古代王朝") "作坊" else "工厂")
            0 -> {
                // The hint shows only with no records; the loop below then draws nothing.
                if (world.chronicle.records.isEmpty()) Text("完成本章目标后可请史官收章；未解线索会留给下一章。")
                // Newest first: the last four records are reversed, so the most recent chapter
                // heads the list.
                world.chronicle.records.takeLast(4).reversed().forEach { record ->
                    sectionCard(
                        "第${record.number}章 · ${record.day}日",
                    ) {
                        Text(record.epilogue)
                    }
                }
            }
            3 -> {
                // Shows the last three turns, newest first, each card listing every event of that
                // turn.
                world.recent.takeLast(3).reversed().forEach { turn ->
                    sectionCard(
                        title = "${turn.day}日 · ${turn.action}",
                    ) {
                        turn.events.forEach { event ->
                            Text(event, Modifier.padding(end = 10.dp))
                        }
                    }
                }
            }
            2 -> {
                val advice = describeChapterAdvice(world)
                Text(advice, style = MaterialTheme.typography.bodyMedium)
                // This notice adds to the advice above and never replaces it.
                if (world.isChapterComplete()) Text(
                    "重大奏报已暂停时间，请在目标与奏报中阅毕。",
                    color = MaterialTheme.colorScheme.primary,
                )
                val r = world.chronicle
                // The milestone line is skipped when the outcome is blank or whitespace.
                if (r.outcome.isNotBlank()) Text("路线里程碑：${r.outcome}")
            }
            1 -> {
                // Projects the next four quarters, borrowing up to a debt ceiling of 2000 to cover shortfalls.
                val forecast = buildList {
                // Cash is mutated across the loop, so each quarter starts from the previous
                // quarter's closing cash.
                var cash = world.nation.treasury
                val commerce = world.nation.agriculture * 2 + 100L + world.nation.commerce * 2 + world.nation.industry * 3
                // The taxable base is floored at 100 after subtracting the industrial loss, so the
                // levy never starts from zero or below.
                val baseLevy = world.resources.run { (commerce - industrialTaxBaseLoss).coerceAtLeast(100) }
                // Integer division happens step by step; for example, base 1000, tax 20 and
                // corruption 30 give 1000*20/100 = 200, then 200*85/100 = 170, minus the grain-tax
                // value.
                val levyRevenue =
                    (baseLevy * world.nation.tax / 100 * (100 - world.nation.corruption / 2) / 100) -
                        world.resources.grainTaxValueWan
                val cityProduction = world.towns.sumOf { city ->
                    val market = CityRules.effectiveLevel(city, "MARKET")
                    val workshop = CityRules.effectiveLevel(city, "WORKSHOP")
                    // A town with no yield entry is treated as running at 100 percent.
                    val operation = world.resources.yields[city.name]?.operation ?: 100
                    market * 5L +
                        workshop * 4L * operation / 100
                }
                val upkeep = world.towns.sumOf { city ->
                    CityRules.buildingTypes.sumOf { type ->
                        CityRules.effectiveLevel(city, type.id) * if (type.id in listOf("WORKSHOP", "BARRACKS")) 2L else 1L
                    }
                }
                val household = world.household
                val familyCost = household.children.count { it.alive && it.role == "子女" } * 3L +
                    if (household.pregnancy == null) 0 else 6
                // The 15 surcharge applies only when both the atmosphere matches and at least one
                // neighbour's relation is below 40.
                val borderRisk = if (world.atmosphere == "烽火边疆" && world.neighbors.any { it.relation < 40 }) 15L else 0L
                val frontierControl = world.cartography?.territories?.count {
                    it.id.startsWith("frontier-") && it.owner == "nation"
                } ?: 0
                val frontierUpkeep = frontierControl * 5L + borderRisk
                val recurringCost =
                    upkeep +
                        familyCost +
                        frontierUpkeep +
                    (if (world.difficulty == "艰难") 12 else 0) +
                    20L +
                    world.nation.army / 3 +
                    world.nation.navy / 4 +
                    world.nation.research +
                    world.academy.level * 2 +
                    CourtRules.calcUpkeep(world) +
                    OrgActionRules.computeUpkeep(world) +
                    world.canals.size * 3
                val sovereignCost = if (world.sovereign.initialized) world.sovereign.budget.guardSpend else 0L
                val governmentCost = (if (world.government.laborSafety) 6 else 0) + (if (world.government.postService) 2 else 0)
                // Ceiling division by 10,000 for non-negative totals: 15,000 gives 2, and 0 gives
                // 0.
                val regionalConstruction = (AppHelpers.buildRankings(world).sumOf { it.amount } + 9999) / 10_000
                val warCost = world.war?.let { war ->
                    (CourtRules.listArmies(world).first { it.id == war.army }.soldiers / 1000 + 40) * 3
                } ?: 0
                val fixedExpense = recurringCost + sovereignCost + governmentCost + regionalConstruction + warCost
                var debt = world.nation.debt
                for (offset in 1..4) {
                    // Interest of 2 percent is charged on current debt, so borrowing in one
                    // quarter raises expense in the next.
                    val expense = 2 * debt / 100 + fixedExpense
                    // A negative levy counts as zero income rather than reducing the balance.
                    val balance = levyRevenue.coerceAtLeast(0) + cash + cityProduction - expense
                    val shortfall = -balance
                    // Borrowing covers the shortfall only up to the headroom left under 2000. For
                    // example, debt 1900 with fixed expense 300 gives expense 338; levy 100, cash
                    // 50 and production 80 leave a balance of -108, so 100 is borrowed.
                    val borrowed = minOf(shortfall.coerceAtLeast(0), (2000 - debt).coerceAtLeast(0))
                    debt += borrowed
                    // Any shortfall that borrowing cannot cover leaves cash at zero and is
                    // reported as shortage instead; in the example, cash becomes 0 and shortage 8.
                    cash = (balance + borrowed).coerceAtLeast(0)
                    add(FiscalForecast(
                        quarter = world.season + offset,
                        income = levyRevenue.coerceAtLeast(0) + cityProduction,
                        expense = expense,
                        cash = cash,
                        debt = debt,
                        shortage = (shortfall - borrowed).coerceAtLeast(0),
                    ))
                }
                }
                forecast.forEach { item: FiscalForecast ->
                    Text(
                        "第${item.quarter}季：收入${item.income} / 支出${item.expense}；余${item.cash}、债${item.debt}${if (item.shortage > 0) "，缺口${item.shortage}" else ""}",
                    )
                }
            }
            else -> {
                // The height is capped at 220 dp, and the list scrolls beyond that.
                Column(Modifier.heightIn(max = 220.dp).verticalScroll(rememberScrollState())) {
                    val eventLines = world.recent.flatMap { it.events }
                    // Events from all recent turns are flattened in order, and only the last eight
                    // are shown.
                    eventLines.takeLast(8).forEach { line -> Text(line) }
                }
            }
        }
    }
}
