/*
 * Checks that a World survives a round trip through GameJsonCodec. The world is built with values
 * that differ from the defaults in many nested parts: a pending order, evidence, a report entry, a
 * household with a pregnancy, a town with urban work, an army, a case book with an exhibit, and
 * the sovereign's state. The test encodes it with World.serializer(), decodes the text and
 * compares the result with assertEquals. Any field the codec loses or alters, and that World's
 * equals compares, therefore fails the test.
 */
package app.chronicle.model

import org.junit.Assert.assertEquals
import org.junit.Test

class SaveFormatTest {
    @Test
    fun worldComesBackEqualFromTheGameCodec() {
        // Person 11 is referred to again as the town's clerk, in familyPeople, and in the
        // investigation and its exhibit, so the round trip carries ids that link one part of the
        // world to another.
        val witness = Person(11, "池临溪", "澄江县书吏", 1, 140, 52, 47, "求得公道", "追回赈济欠款", trust = 41, fear = 75, memories = listOf("201日列入证人保护"))
        // Revision 7 and day 210 are set away from zero so that the time fields are round-tripped
        // with real values.
        val world = World(
            name = "景和", ruler = "沈昭", strategy = "渐进改革", difficulty = "标准", seed = 20_240_601L, revision = 7, day = 210,
            nation = Nation(treasury = 540L, debt = 30L, tax = 24),
            regions = listOf(Region(0, "澄江", 1_200_000L, 300L, 45, 30, 55, 40, 60, 3)),
            people = listOf(Person(3, "陆敬川", "澄江知府", 1, 176, 63, 52, "保护商绅", "维护地方税源"), witness),
            factions = listOf(Faction("革新士林", 58)),
            neighbors = listOf(Neighbor("岚海联邦", 45, 50, 4, 4)),
            pending = listOf(PendingOrder(8L, Command("ROAD", region = 0, days = 60), 12, 40L)),
            caseFile = CaseFile(guilty = true, evidence = listOf(Evidence("ledger", "账册", 50, true)), status = "已立案"),
            recent = listOf(Entry(7L, 2, 210, "修筑驿路", "澄江开工。", listOf("预留资金 -40 万两"), listOf("驿路开工"), 20_240_601L, listOf(Command("ROAD")))),
            household = Household(
                allowPregnancy = true,
                members = Household().members + FamilyMember(2, "苏映澜", "成年伴侣", -8000, relationship = 61, diedDay = null),
                pregnancy = Pregnancy(1, childName = "景宁"),
            ),
            academy = Academy(2, 3),
            towns = listOf(
                Town("place-0", "长安", "jingji", 0, "府城", 3, 62, 28, 60, 45, 31, 22, mapOf("MARKET" to 2, "ROAD" to 1),
                    work = UrbanWork("MARKET", 3, 40, 50L), clerk = 11),
            ),
            armies = listOf(ArmyUnit("army-0", "中军", 0, commander = 3, soldiers = 12_000, morale = 72)),
            familyPeople = mapOf(2 to 11),
            caseBook = CaseBook(
                enabled = true, serial = 1,
                cases = listOf(
                    Investigation("case-1", "grain", "place-0", 200, "县衙", 3, 3, 11, "侵吞赈粮", "填补亏空",
                        exhibits = listOf(Exhibit("ex-1", "账册", "赈粮账册", "少报三成", 11, authentic = true, verified = true))),
                ),
            ),
            sovereign = SovereignState(initialized = true, heir = 2, successionLog = listOf("120日册立储君")),
        )

        val text = GameJsonCodec.json.encodeToString(World.serializer(), world)

        // Decodes with the same serializer and codec settings that encoded the text, then compares
        // the result with the original world.
        assertEquals(world, GameJsonCodec.json.decodeFromString(World.serializer(), text))
    }
}
