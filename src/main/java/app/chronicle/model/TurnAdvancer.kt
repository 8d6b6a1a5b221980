/*
 * Advances a GameState by one quarter and returns a copy. First it ages people and settles deaths,
 * then it fills regions whose official is gone, and last it drops a journey or studies whose
 * people have died. Each stage reads the people list left by the stage before, so an official
 * appointed this quarter already counts in the later checks. Messages are appended to the caller's
 * events list in that order.
 */
package app.chronicle.model

import kotlin.math.min

object TurnAdvancer {
    /** 推进一个季度：老死、地方人事补位、随行与游学的人事清理。 */
    fun advance(state: GameState, events: ArrayList<String>): GameState {
        var people = state.people.map { person ->
            if (!person.alive || person.id in state.familyPeople.values) return@map person
            val age = person.ageQuarters + 1
            // floorMod keeps h in 0..18 even when seed is negative, and h depends only on season,
            // id and seed, so the same save always gives the same deaths.
            val h = Math.floorMod(state.season.toLong() * 17 + person.id * 37L + state.seed, 19L)
            // Death is certain at 400 quarters. From 320 it happens when h is 0, which for one
            // person is one season in every 19 consecutive ones.
            val death = age >= 320 && h == 0L || age >= 400
            if (death) {
                events.add("${person.name}去世，原职不再保留。")
                person.copy(
                    stance = "已故",
                    ageQuarters = age,
                    alive = false,
                    memories = (person.memories + "寿终").takeLast(8)
                )
            } else {
                // 每 16 季且未满 220 季时能力加 1
                val growth = if (state.season % 16 == 0 && age < 220) 1 else 0
                person.copy(ageQuarters = age, ability = min(100, person.ability + growth))
            }
        }
        // 地方人事生成
        var regions = state.regions.map { region ->
            val officialAlive = region.official != -1 && people.any { it.id == region.official && it.alive }
            if (officialAlive) region else {
                // people is reassigned inside the loop, so two vacant regions in one quarter get
                // consecutive ids such as max+1 and max+2.
                val id = people.maxOf { it.id } + 1
                if (people.size < 1000) {
                    val newOfficial = Person(id, "${region.name}新任官$id", "${region.name}地方官", 0, 120, 60, 65, "依法施政", "延续地方改革")
                    people = people + newOfficial
                    events.add("${region.name}任命新官，延续已有改革。")
                    region.copy(official = id)
                } else region.copy(official = -1)
            }
        }
        // 随行或摄政者不在世时结束行程，游学者不在世时移除游学
        var journey = state.journey
        if (journey != null) {
            // The journey continues only while both the companion and the regent are alive.
            val alive = people.any { it.id == journey.companion && it.alive } && people.any { it.id == journey.regent && it.alive } && people.isNotEmpty()
            if (!alive) {
                events.add("随行或摄政人事变化，行程提前结束。")
                journey = null
            }
        }
         val studies = state.studies.filter { course -> people.any { it.id == course.person && it.alive } }
        return state.copy(regions = regions, people = people, journey = journey, studies = studies)
    }
}
