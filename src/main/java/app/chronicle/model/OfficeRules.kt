/*
 * Keeps the town offices consistent with the people of the world. A post (magistrate, deputy,
 * clerk) held by a person who is dead or no longer in the world falls vacant (-1), and a town counts
 * as staffed only while all three of its posts are held. Region seats (ids city-rN) are governed by
 * their region's official, so their own magistrate post follows the region. Vacancies are filled
 * elsewhere (OfficeAppointments.fillVacancies); this only records them.
 */
package app.chronicle.model

object OfficeRules {
    fun refreshOffices(world: World): World {
        val living = world.people.filter { it.alive }.map { it.id }.toSet()
        fun held(id: Int) = if (id in living) id else -1
        val towns = world.towns.map { town ->
            val official = if (town.id.startsWith("city-r")) {
                world.regions.getOrNull(town.region)?.official?.let { held(it) } ?: -1
            } else {
                held(town.official)
            }
            val deputy = held(town.deputy)
            val clerk = held(town.clerk)
            val staffed = official >= 0 && deputy >= 0 && clerk >= 0
            if (official == town.official && deputy == town.deputy && clerk == town.clerk && staffed == town.staffed) town
            else town.copy(official = official, deputy = deputy, clerk = clerk, staffed = staffed)
        }
        return if (towns == world.towns) world else world.copy(towns = towns)
    }
}
