/*
 * Generates eight county seeds around every prefecture seat in CityCatalog and merges them into a
 * World as settlements. The counties list is built once from the catalog. assignCounties uses it
 * to add only the ids the world lacks, create officials, build settlements through
 * CityRules.createSettlement, and pass the result to OfficeAppointments.fillVacancies.
 * buildStateId and resolveRegionName share the "state-region-index" id format.
 */
package app.chronicle.model

/**
 * 州县层扩展：为每个府城追加 8 个县城。
 *
 * 复用 TownSeed 结构，rank 固定为 "县城"。扩展幂等：按 id 去重，已存在不重复。
 */
object CountyHelper {

    /** 县级 seed 表（环绕每个府城按 8 个方向偏移生成）。 */
    val counties: List<TownSeed> = CityCatalog.cities
        .filter { it.rank == "府城" }
        .flatMap { p ->
            (0..7).map { i ->
                val angle = Math.PI * i / 4.0
                // Direction i points at i×45°. Even i use offsets of 0.42 lon and 0.38 lat, odd i
                // use 0.54 and 0.50, so i=1 lands about +0.38 lon, +0.35 lat from its seat.
                TownSeed(
                    id = "extra-county-${p.prefecture}-$i",
                    prefecture = p.prefecture,
                    name = p.administration.removeSuffix("府")
                        + listOf("东原", "清溪", "南陵", "平川", "西亭", "永宁", "北岑", "安丰")[i] + "县",
                    region = p.region,
                    rank = "县城",
                    lon = p.lon + (0.42 + 0.12 * (i % 2)) * kotlin.math.cos(angle),
                    lat = p.lat + (0.38 + 0.12 * (i % 2)) * kotlin.math.sin(angle),
                    administration = p.administration
                )
            }
        }

    /** 把县级定居点追加进世界（保持原有城镇不动），为新县城任命县令后补齐空缺官职。 */
    fun assignCounties(w: World): World {
        if (w.towns.isEmpty()) return w
        val existingIds = w.towns.map { it.id }.toSet()
        // Because ids are filtered, a second call adds nothing.
        val fresh = counties.filter { it.id !in existingIds }
        if (fresh.isEmpty()) return w

        var people = w.people.toMutableList()
        // New person ids continue after the largest existing id, or start at 0 when nobody exists.
        var nextPerson = (people.maxOfOrNull { it.id } ?: -1) + 1
        val regions = w.regions
        val newTowns = fresh.mapIndexed { idx, seed ->
            // 人物总数未满 960 时才为新县城任命县令，否则该县暂无主官
            val officialId = if (people.size < 960) nextPerson++ else -1
            if (officialId >= 0) {
                val names = listOf("尹", "梁", "傅", "薛", "邵", "范", "陆")
                val given = listOf("知远", "守民", "文澄", "明礼", "怀正", "子安", "绍平", "闻溪")
                // For idx 8 this takes surname index 1 and given-name index (1+8)%8 = 1.
                val name = names[idx % names.size] + given[(idx / 7 + idx) % given.size]
                people.add(
                    Person(
                        id = officialId, name = name, role = "${seed.name}县令",
                        faction = idx % 3, ageQuarters = 100 + idx % 96, ability = 45 + idx % 36,
                        loyalty = 50 + idx % 27, stance = "依法施政",
                        goal = "治理${seed.name}"
                    )
                )
            }
            // officialId is -1 for every county created after the cap is reached.
            CityRules.createSettlement(seed.id, seed.name, seed.prefecture, seed.region,
                seed.rank, officialId, w.seed, regions[seed.region]).copy()
        }
        // The vacancy pass runs on a world that already holds the new towns and people.
        return OfficeAppointments.fillVacancies(
            w.copy(towns = w.towns + newTowns, people = people)
        )
    }

    /** 原有城镇 seed 与新增县城 seed 的合集。 */
    fun getAllUnits(): List<TownSeed> = CityCatalog.cities + counties

    /** The same seeds, as the map rules read them. */
    @get:JvmName("allUnitSeeds")
    val allUnits: List<TownSeed> get() = getAllUnits()
    
    /** 按府城在所在地区内的序号（每两府一州）生成 stateId。 */
    fun buildStateId(p: TownSeed): String {
        val pref = CityCatalog.cities.filter { it.rank == "府城" && it.region == p.region }
        // Prefecture seats are counted in catalog order within the region and the position is
        // halved, so positions 0–1 give state 0 and 2–3 give state 1. A seat that is not found
        // yields -1, which is clamped to 0.
        val stateIndex = pref.indexOfFirst { it.prefecture == p.prefecture }.coerceAtLeast(0) / 2
        return "state-${p.region}-$stateIndex"
    }
    
    /** 由 stateId 得到州的显示名（地区名加东州或西州）。 */
    fun resolveRegionName(id: String, w: World): String {
        val parts = id.split("-")
        // This assumes an id of the form produced by buildStateId, with the region index in the
        // second field.
        val r = parts[1].toInt()
        val east = parts[2] == "0"
        return "${w.regions[r].name}${if (east) "东州" else "西州"}"
    }

    /** The display name of a state id (resolveRegionName), as the province panels ask for it. */
    fun buildStateId(id: String, w: World): String = resolveRegionName(id, w)
}
