/*
 * Holds the whole game state as one immutable, serializable snapshot and derives calendar values
 * from the day counter. Required fields have no defaults; all others do, so kotlinx.serialization
 * fills any that an input lacks. A calendar has 90-day seasons and 360-day years.
 */
@file:UseSerializers(NationSerializer::class, AcademySerializer::class)

package app.chronicle.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

/** 整个世界的状态，可序列化。 */
@Serializable
data class World(
    val schema: Int = 1,
    val name: String,
    val ruler: String,
    val strategy: String,
    val difficulty: String,
    val seed: Long,
    val revision: Long = 0,
    val day: Int = 0,
    val nation: Nation = Nation(),
    val regions: List<Region>,
    val people: List<Person>,
    val factions: List<Faction>,
    val neighbors: List<Neighbor>,
    val projects: List<Project> = emptyList(),
    val cooldowns: Map<String, Int> = emptyMap(),
    val journey: Journey? = null,
    val caseFile: CaseFile,
    val recent: List<Entry> = emptyList(),
    val summary: String = "",
    val ended: Boolean = false,
    val era: String = "启元",
    val eraDay: Int = 0,
    val household: Household = Household(),
    val scale: String = "中等国家",
    val atmosphere: String = "均势博弈",
    val pending: List<PendingTerms> = emptyList(),
    val setting: String = "工业初兴",
    val cartography: MapScenario? = null,
    val academy: Academy = Academy(),
    val studies: List<Study> = emptyList(),
    val socialDays: Map<String, Int> = emptyMap(),
    val socialTopics: Map<Int, SocialFriction> = emptyMap(),
    val towns: List<Town> = emptyList(),
    val talentRound: Int = 0,
    val lastExam: Int = -360,
    val lastRecruit: Int = -30,
    val estate: RoyalEstate = RoyalEstate(),
    val armies: List<Army> = emptyList(),
    val familyPeople: Map<Int, Int> = emptyMap(),
    val intelligence: Intelligence = Intelligence(),
    val war: WarFront? = null,
    val canals: List<Canal> = emptyList(),
    val localDefense: LocalDefense = LocalDefense(),
    val payroll: PayrollState = PayrollState(),
    val resources: ResourceState = ResourceState(),
    val caseBook: CaseBook = CaseBook(),
    val chronicle: ChronicleState = ChronicleState(),
    val government: GovernmentState = GovernmentState(),
    val sovereign: SovereignState = SovereignState(),
    val adventure: AdventureState = AdventureState(),
    val lineage: String = "",
    // Player settings kept with the world (TurnEngine: encounters on the road) and the locale the
    // turn reports are written for (util.Common.localize).
    val settings: WorldSettings = WorldSettings(),
    val locale: String = "zh-CN",
) {
    // Counts whole seasons elapsed without wrapping to 0–3 (day 400 gives 4). It is recomputed on
    // each read and, having no backing field, is not serialized.
    val season: Int get() = day / 90

    /** 年月日的显示字符串（含元年偏移与四季名）。 */
    val describeDate: String
        get() {
            // Divides day and eraDay separately, so the era year rolls over on calendar-year
            // boundaries. For example, day 750 and eraDay 370 give 1 + 2 - 1 = 2.
            val year = 1 + day / 360 - eraDay / 360
            // The % 4 wraps the elapsed season count into the name list, so day 750 gives 8 % 4 =
            // 0, which is spring.
            val season = listOf("春", "夏", "秋", "冬")[(day / 90) % 4]
            // Gives a 1-based day in the range 1 to 90, so day 89 gives 90 and day 90 restarts at
            // 1.
            val dayOfSeason = day % 90 + 1
            // Day 750 with eraDay 370 renders as "启元2年 · 春 · 第31日".
            return "$era${year}年 · $season · 第${dayOfSeason}日"
        }
}
