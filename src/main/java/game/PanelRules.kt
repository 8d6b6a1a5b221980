/*
 * The rules the panels import from the package game: which government system the guided chapters
 * have opened (isSystemUnlocked), the chapter advice of the story tab, and the names under which
 * the panels read model classes (a county is a Town, a legal case an Investigation, a chat message
 * a DialogueRecord, a command group the plan a preview shows, the realm whose branches are the
 * foreign crowns the sovereign deals with).
 */
package game

import app.chronicle.model.ActionLabels
import app.chronicle.model.CaseBlueprint
import app.chronicle.model.CaseCatalog
import app.chronicle.model.ChapterRules
import app.chronicle.model.CityRules
import app.chronicle.model.Command
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Investigation
import app.chronicle.model.ModelSpec
import app.chronicle.model.Person
import app.chronicle.model.PolicyPlan
import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.SovereignState
import app.chronicle.model.World

typealias Town = app.chronicle.model.Town
typealias County = app.chronicle.model.Town
typealias Household = app.chronicle.model.Household
typealias LegalCase = Investigation
typealias ChatMessage = DialogueRecord
typealias ModelPackage = ModelSpec
typealias Realm = SovereignState

/** The commands a preview lists under the text that explains them (the plan of a decree). */
typealias CommandGroup = PolicyPlan

/**
 * Whether a government system is open. With the guided chapters on (CONTENT_ENABLE "引导"), the
 * first chapter opens them step by step: 财政 once the 澄江 tax-book case (World.caseFile) is
 * closed or the chapter's first milestone is reached, 任官 and 工程 (建设, 项目) from the first
 * milestone, 军政 and 谍报 from the second; a later chapter, or free play (引导 off), has all open.
 */
fun isSystemUnlocked(system: String, world: World): Boolean {
    val chronicle = world.chronicle
    if (!chronicle.enabled || !chronicle.guided || chronicle.chapter > 1) return true
    return when (system) {
        "财政" -> world.caseFile.resolved || chronicle.stage >= 1
        "任官", "工程" -> chronicle.stage >= 1
        else -> chronicle.stage >= 2
    }
}

/** The story tab's advice: the chapter's route, its milestone and what the next one asks. */
fun describeChapterAdvice(world: World): String {
    val c = world.chronicle
    if (!c.enabled) return "章节尚未开启：在档案→设置中开启扩充内容后，史官按章记录路线与里程碑。"
    val next = when {
        c.stage >= ChapterRules.STAGES -> "本章目标已经达成：选择下一章路线，请史官收章。"
        c.stage == 0 -> "下一步：结清本章一件案卷（已结${c.completedCases}件）。"
        c.stage == 1 && c.route == "吏治清明" -> "下一步：中央腐败降至25以下（当前${world.nation.corruption}）。"
        c.stage == 1 -> "下一步：国家稳定升至60以上（当前${world.nation.stability}）。"
        else -> "下一步：本章满180日，且季末薪饷无欠、粮储无缺。"
    }
    return "第${c.chapter}章 · ${c.route} · 里程碑${c.stage}/${ChapterRules.STAGES}。$next"
}

/** Blueprints of the cases by their key (Investigation.blueprint). */
object CaseTypes {
    fun of(key: String): CaseBlueprint = CaseCatalog.findCase(key)
}

/** Counties as the county cards show them: the rank of the seat, its share of people, its official. */
object Counties {
    fun title(world: World, county: County): String = CityRules.regionTitle(county)

    fun population(world: World, county: County, baseline: Long): Long = CityRules.shareOfCost(world, county, baseline)

    fun governor(world: World, county: County): Person? = CityRules.localOfficial(world, county)
}

/** The game's tables the panels list (the resources a caravan trades). */
object GameData {
    val resourceNames: Map<String, String> get() = app.chronicle.model.resourceNames
}

/** A command's line in a preview: with a world its label, cost, days and materials, else its label. */
object CommandDescriber {
    fun describeInWorld(world: World, command: Command): String? = TaskEffects.describe(world, command).ifBlank { null }

    fun describe(command: Command): String = ActionLabels.describe(command)
}

/** A line about a town: the settlement's name before the text. */
object TownFormatter {
    fun format(town: Town, text: String): String = "${town.name}：$text"
}

/**
 * A household member as the contact list shows them: standing is the person id under which the
 * member talks (World.familyPeople), -1 before a FAMILY_CONTACT made them reachable.
 */
class Contact(val standing: Int)

/** The new-world presets a form may pick: the difficulties CreateGameAction prices the treasury by. */
object PresetRules {
    val difficulties = listOf("宽裕", "标准", "艰难")

    fun isKnown(difficulty: String): Boolean = difficulty in difficulties
}

/**
 * The places the ruler can go to from the map (前往): the realm's settlements whose place on the
 * map stands active (not planned, ruined or abandoned).
 */
fun reachablePlaces(world: World): List<Town> {
    val states = ScenarioBuilder.getOrBuildScenario(world).placeStates
    return CityRules.places(world).filter { (states[it.id]?.status ?: "active") == "active" }
}
