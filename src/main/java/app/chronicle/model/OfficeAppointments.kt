/*
 * The offices of the towns. Each town has three posts: its chief (the office 任官: 县令 in a county,
 * 知府 elsewhere; a region seat city-rN is governed by its region's official), a deputy (副官) and a
 * clerk (主簿). findRegionByOfficial finds the town in which a person holds any of them; the other
 * rules use it to keep local officials out of other duties. fillVacancies appoints a new official to
 * every post that no living person holds (new towns, posts left by the dead), while the roster has
 * room. APPOINT (the types in ACTION_TYPES) names the person in target, the town in objective and
 * the office in mode; the previous holder steps down to the pool of available talents.
 */
package app.chronicle.model

object OfficeAppointments {
    @JvmField
    val ACTION_TYPES: Set<String> = setOf("APPOINT")

    /** The offices of a town, as APPOINT's mode names them. */
    val offices = listOf("任官", "副官", "主簿")

    /** The title of an office of the town: 县令 or 知府 for its chief, 副官, 主簿. */
    fun titleFor(town: Town, office: String): String = when (office) {
        "副官", "主簿" -> office
        else -> if (town.rank == "县城") "县令" else "知府"
    }

    /** The office with its town, as a vacancy or a candidate's card shows it (东原县主簿). */
    fun officeTitle(town: Town, office: String): String = town.name + titleFor(town, office)

    /** The town in which the person is chief, deputy or clerk (generated region seats when no town is stored). */
    fun findRegionByOfficial(world: World, person: Int): Town? =
        CityRules.listSettlements(world).firstOrNull { chief(world, it) == person || it.deputy == person || it.clerk == person }

    /** Fills every post of every town that no living person holds; ids follow the highest person id. */
    fun fillVacancies(world: World): World {
        val living = world.people.filter { it.alive }.map { it.id }.toSet()
        val people = world.people.toMutableList()
        var next = (people.maxOfOrNull { it.id } ?: -1) + 1
        var regions = world.regions
        // The roster holds at most 1000 people; a post stays vacant once it is full.
        fun appoint(town: Town, title: String): Int {
            if (people.size >= 1000) return -1
            val id = next++
            val name = listOf("顾", "秦", "唐", "韦", "萧", "柳", "裴", "崔")[id % 8] +
                listOf("守拙", "明经", "允之", "伯言", "思远", "子澄", "怀瑾", "景行")[id / 8 % 8]
            people += Person(
                id = id, name = name, role = "${town.name}$title", faction = id % 3, ageQuarters = 100 + id % 96,
                ability = 45 + id % 36, loyalty = 50 + id % 27, stance = "依法施政", goal = "治理${town.name}"
            )
            return id
        }
        val towns = world.towns.map { town ->
            var t = town
            if (chief(world.copy(regions = regions), t) !in living) {
                val id = appoint(t, titleFor(t, "任官"))
                if (t.id.startsWith("city-r")) regions = regions.map { if (it.id == t.region) it.copy(official = id) else it }
                t = t.copy(official = id)
            }
            if (t.deputy !in living) t = t.copy(deputy = appoint(t, "副官"))
            if (t.clerk !in living) t = t.copy(clerk = appoint(t, "主簿"))
            t.copy(staffed = t.official >= 0 && t.deputy >= 0 && t.clerk >= 0)
        }
        return world.copy(people = people, towns = towns, regions = regions)
    }

    fun validateAppoint(world: World, command: Command): String? {
        world.towns.firstOrNull { it.id == command.objective } ?: return "请选择城镇。"
        if (command.mode !in offices) return "请选择官职。"
        val person = world.people.firstOrNull { it.id == command.target.toIntOrNull() && it.alive } ?: return "请选择在世人物。"
        if (person.ageQuarters < 72 || person.ability < 50 || person.id in listOf(0, 2) ||
            person.id == world.academy.principal ||
            findRegionByOfficial(world, person.id) != null ||
            LocalLevyRules.findOfficerBySlot(world, person.id) != null ||
            CourtRules.listArmies(world).any { it.commander == person.id } ||
            OrgActionRules.findOrgOfMember(world, person.id) != null ||
            DutyChecks.isBusy(world, person.id)
        ) return "须选择成年、能力50以上，且未担任地方官、统军、讲席、首辅、监察使、组织或行在职务的可用人才。"
        return null
    }

    fun appoint(world: World, command: Command, events: MutableList<String>): World {
        val town = world.towns.first { it.id == command.objective }
        val person = world.people.first { it.id == command.target.toInt() }
        val title = titleFor(town, command.mode)
        val previous = when (command.mode) {
            "副官" -> town.deputy
            "主簿" -> town.clerk
            else -> chief(world, town)
        }
        val seat = command.mode == "任官" && town.id.startsWith("city-r")
        val towns = world.towns.map {
            if (it.id != town.id) it
            else {
                val t = when (command.mode) {
                    "副官" -> it.copy(deputy = person.id)
                    "主簿" -> it.copy(clerk = person.id)
                    else -> it.copy(official = person.id)
                }
                t.copy(staffed = t.official >= 0 && t.deputy >= 0 && t.clerk >= 0)
            }
        }
        events += "${person.name}出任${town.name}$title。"
        return world.copy(
            towns = towns,
            regions = if (seat) world.regions.map { if (it.id == town.region) it.copy(official = person.id) else it } else world.regions,
            people = world.people.map {
                when (it.id) {
                    person.id -> it.copy(role = "${town.name}$title", memories = (it.memories + "${world.day}日赴任${town.name}$title").takeLast(8))
                    previous -> if (it.alive) it.copy(role = "待选人才", memories = (it.memories + "${world.day}日交卸${town.name}$title").takeLast(8)) else it
                    else -> it
                }
            }
        )
    }

    /** A region seat's chief is its region's official; any other town's is its own. */
    private fun chief(world: World, town: Town): Int =
        if (town.id.startsWith("city-r")) world.regions.getOrNull(town.region)?.official ?: -1 else town.official
}
