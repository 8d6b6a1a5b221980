/*
 * Builds a new game world from the player's setup choices and saves it into the first free save
 * slot. invoke picks the slot and parses the seed before resetting the session. It then checks the
 * choices, derives the nation's figures from difficulty, strategy and scale, and assembles fixed
 * regions, people, factions and neighbors into a World. That world is resized, renamed for the
 * setting, garrisoned, passed through applyContentSetting and validated, and only then written.
 * The remembered slot and the UI state are updated last, so both point at a world that is already
 * stored.
 */
package app.ui

import app.util.Log2
import app.util.populateGarrisons
import app.chronicle.model.Academy
import app.chronicle.model.AdventureState
import app.chronicle.model.CaseBook
import app.chronicle.model.ChronicleState
import app.chronicle.model.Faction
import app.chronicle.model.FamilyRules
import app.chronicle.model.GovernmentState
import app.chronicle.model.Household
import app.chronicle.model.Intelligence
import app.chronicle.model.LocalDefense
import app.chronicle.model.Nation
import app.chronicle.model.Neighbor
import app.chronicle.model.PayrollState
import app.chronicle.model.Person
import app.chronicle.model.Region
import app.chronicle.model.ResourceState
import app.chronicle.model.RoyalEstate
import app.chronicle.model.SovereignState
import app.chronicle.model.CaseFile as WarState
import app.chronicle.model.World
import app.chronicle.model.copy
import game.applyContentSetting
import app.chronicle.model.ActionLabels.validateWorld
import kotlinx.coroutines.flow.update

/**
 * Holds the raw setup strings; difficulty and strategy are never checked and fall back to default
 * figures when they match no known value.
 */
internal class CreateGameAction(
    private val seed: String,
    private val store: GameViewModel,
    private val name: String,
    private val ruler: String,
    private val strategy: String,
    private val difficulty: String,
    private val era: String,
    private val scale: String,
    private val atmosphere: String,
    private val setting: String,
    private val keepSave: Boolean,
    private val reloadFlag: Boolean,
) : suspend () -> Unit {
    override suspend fun invoke() {
        // Slots are ids 1 to 8, and the first id not used by any listed save is taken; when all
        // eight exist, the action fails before anything is reset.
        val targetSlot = (1..8).firstOrNull { slot -> store.database.listSaves().none { it.id == slot } }
            ?: error("8 个存档槽已满，请导出后保留现有游戏。")
        // A seed that is not a 64-bit integer also fails here, so the current session stays
        // untouched.
        val worldSeed = seed.toLongOrNull() ?: error("世界种子须为 64 位整数。")
        store.resetSession()
        store.dialogFlow.value = ChatState()
        require(setting in listOf("古代王朝", "工业初兴")); require(FamilyRules.isValidName(era))
        require(name.isNotBlank() && name.length <= 24 && ruler.isNotBlank() && ruler.length <= 24)
        require(scale in listOf("超级大国", "中等国家", "小国", "随机")); require(atmosphere in listOf("和平建设", "均势博弈", "烽火边疆"))
        var resolvedScale = scale
        // floorMod keeps the index in 0..2 even for negative seeds, so the same seed always
        // resolves "随机" to the same scale.
        if (resolvedScale == "随机") resolvedScale = listOf(
            "超级大国", "中等国家", "小国",
        )[Math.floorMod(worldSeed xor 0x5DEECE66DL, 3L).toInt()]
        // Any difficulty other than the two named ones gets the middle treasury of 620.
        val baseTreasury = when (difficulty) { "艰难" -> 380L; "宽裕" -> 900L; else -> 620L }
        val baseStability = if (strategy in listOf("工业强国", "商工兴国")) 28 else 22
        val baseLivelihood = if (strategy == "富民治国") 50 else 42
        var baseNation = Nation(treasury = baseTreasury, morale = baseLivelihood, stability = baseStability)
        // Scale replaces most base figures but keeps the difficulty-based treasury as a
        // multiplier: 380 becomes 1140 for 超级大国, and 620 becomes 413 for 小国 because integer
        // division drops the remainder.
        baseNation = if (resolvedScale == "超级大国") baseNation.copy(treasury = baseNation.treasury * 3, population = 8_000_000, agriculture = 55, commerce = 46, morale = 75, industry = 55, stability = 58, technology = 40, military = 55) else if (resolvedScale == "小国") baseNation.copy(treasury = baseNation.treasury * 2 / 3, population = 800_000, agriculture = 42, commerce = 38, morale = 35, industry = 22, stability = 14, technology = 14, military = 20) else baseNation
        val regions = listOf(Region(0, "澄江", 800_000, 120, 52, 28, 55, 58, 54, 3, 0), Region(1, "砺山", 600_000, 90, 28, 40, 62, 35, 58, 4, 0), Region(2, "云泽", 900_000, 110, 64, 12, 65, 26, 66, 5, 0), Region(3, "朔原", 500_000, 70, 32, 18, 48, 38, 51, 1, 0))
        val people = listOf(Person(0, "沈知衡", "首辅", 0, 180, 76, 72, "渐进改革", "维持朝局"), Person(1, "韩砺", "边军统领", 2, 164, 74, 68, "军备优先", "整顿军需"), Person(2, "顾清禾", "监察使", 0, 128, 82, 80, "依法核查", "核验地方账目"), Person(3, "陆敬川", "澄江知府", 1, 176, 63, 52, "保护商绅", "维护地方税源"), Person(4, "许闻舟", "砺山督办", 1, 144, 71, 61, "实业兴邦", "扩建矿场"), Person(5, "陶晚晴", "云泽农政官", 0, 116, 75, 76, "以民为本", "修复水渠"), Person(6, "孟阿棠", "澄江商人", 1, 108, 58, 45, "互市公平", "取消额外摊派"), Person(7, "周伯", "澄江农民", 0, 220, 44, 50, "安稳务农", "追回赈济欠款"), Person(8, "石远", "澄江士兵", 2, 96, 62, 63, "军纪严明", "足额领取军饷"), Person(9, "贺逢春", "澄江乡绅", 1, 196, 68, 35, "维护旧制", "保住地方特许"))
        val factions = listOf(Faction("革新士林", 58), Faction("工商议会", 52), Faction("勋旧军府", 55))
        val neighbors = listOf(
            Neighbor("岚海联邦", 45, 50, 4, 4),
            Neighbor("赤岭汗国", 35, 58, 2, 3),
            Neighbor("白榆公国", 60, 36, 3, 5),
        )
        // The third flag is false only when the seed is a multiple of 5; floorMod turns a seed of
        // -3 into 2, so that flag is true.
        val war = WarState(
            0, 3, Math.floorMod(worldSeed, 5L) != 0L, emptyList(), "未立案", false, 0, "",
        )
        val world = World(
            schema = 1, name = name, ruler = ruler, strategy = strategy, difficulty = difficulty, seed = worldSeed, nation = baseNation,
            regions = regions, people = people, factions = factions, neighbors = neighbors, caseFile = war, era = era,
            scale = resolvedScale, atmosphere = atmosphere, setting = setting,
        )
        // Atmosphere shifts every neighbor's relation before it is clamped to 0..100; for example,
        // 45 becomes 70 under 和平建设, and 35 becomes 15 under 烽火边疆.
        val sized = world.copy(
            // Regions share the nation's population by their weight; the last one takes the rounding remainder.
            regions = world.regions.mapIndexed { index, region ->
                val share = region.population * world.nation.population / 2_800_000
                // The remainder is recomputed from all four floored shares, including index 3's
                // own, so the regional populations add up exactly to the nation's.
                region.copy(population = share + if (index == 3) world.nation.population - world.regions.sumOf { it.population * world.nation.population / 2_800_000 } else 0)
            },
            neighbors = world.neighbors.map { nb ->
                nb.copy(
                    name = Log2.nameForSetting(nb.name, setting),
                    relation = (nb.relation + if (atmosphere == "和平建设") 25 else if (atmosphere == "烽火边疆") -20 else 0).coerceIn(0, 100),
                )
            },
        ).populateGarrisons()
        // keepSave is also stored below as the paused flag of the UI state.
        val launched = applyContentSetting(sized, keepSave, reloadFlag)
        val database = store.database
        require(targetSlot in 1..8)
        // Validation runs before the write, so a world that fails it is never stored in the slot.
        validateWorld(launched)
        // The slot is written inside runInTransaction, so the save's rows are committed together.
        database.runInTransaction(SaveSlotWrite(targetSlot, database, launched))
        // commit writes the chosen slot synchronously before the UI changes, so the remembered
        // slot already matches the stored world.
        store.prefs.edit().putInt("slot", targetSlot).commit()
        // Saves are listed again after the write so the new slot appears; archive and aiText are
        // cleared so nothing from the previous game stays visible.
        store.uiStateFlow.update {
            it.copy(
                world = launched, slot = targetSlot, slots = store.database.listSaves(), message = "新纪年已建立。每次行动自动保存。",
                archive = emptyList(), aiText = "", paused = keepSave,
            )
        }
    }
}
