/*
 * Builds the map scenario for a World once, keeps it through MapScenarioStore, and returns the
 * stored copy on every later call; every other method here starts from getOrBuildScenario. The
 * first build lays out fixed points, places, groups, territories and routes from the world's
 * regions and neighbors. Each call then swaps any territory polygon still equal to its city's
 * placeholder square for the matching regionBorders entry. Region lookups climb group parent
 * links, and createSlotScenario copies the scenario into a numbered slot and validates it.
 */
package app.chronicle.model

object ScenarioBuilder {
    /**
     * Maps the id to an index from 0 to 6, so "territory-r2" gives 2 and "frontier-1" gives 5. A
     * non-numeric or out-of-range suffix returns false; otherwise the polygon must equal the
     * placeholder square or the full border.
     */
    fun matchesDefaultBorder(t: MapTerritory): Boolean {
        val i = when {
            t.id.startsWith("territory-r") -> t.id.removePrefix("territory-r").toIntOrNull()?.takeIf { it in 0..3 }
            t.id.startsWith("frontier-") -> t.id.removePrefix("frontier-").toIntOrNull()?.takeIf { it in 0..2 }?.plus(4)
            else -> null
        } ?: return false
        return t.polygon == cityCorners(i) || t.polygon == regionBorders[i]
    }

    /**
     * Square with half-width 2 around the center, for example i = 0 at (109, 30) gives (107,28),
     * (111,28), (111,32), (107,32); an index above 6 throws.
     */
    fun cityCorners(i: Int): List<List<Double>> {
        val (cx, cy) = cityCenters[i]
        return listOf(listOf(cx - 2, cy - 2), listOf(cx + 2, cy - 2), listOf(cx + 2, cy + 2), listOf(cx - 2, cy + 2))
    }

    fun resolveRegionId(groupId: String, w: World): Int? {
        val s = getOrBuildScenario(w)
        val seen = mutableSetOf<String>(); var id = groupId
        // Climbs parentId links until an id "region-N" names a region of this world. The seen set
        // stops a cycle, and an unknown group or a null parent returns null.
        while (id.isNotEmpty() && seen.add(id)) {
            // A "region-N" whose N is not a world region does not end the walk; its parent is
            // tried next.
            if (id.startsWith("region-")) id.removePrefix("region-").toIntOrNull()?.takeIf { rid -> w.regions.any { it.id == rid } }?.let { return it }
            id = s.groups.firstOrNull { it.id == id }?.parentId ?: return null
        }
        return null
    }

    fun resolvePlaceRegion(placeId: String, w: World): Int? = getOrBuildScenario(w).places[placeId]?.let { resolveRegionId(it.groupId, w) }

    fun createSlotScenario(w: World, nextSlot: Int): MapScenario {
        // Slots run from 1 to 8.
        require(nextSlot >= 1 && nextSlot < 9)
        val s = getOrBuildScenario(w)
        val slotId = "game-slot-$nextSlot"
        val meta = MapMeta(w.name, w.describeDate, if (w.setting == "古代王朝") "古" else "纪")
        // Only the "nation" polity takes the world name; neighbors and all colors are kept.
        val newPolities = s.polities.map { if (it.id == "nation") MapPolity(it.id, w.name, it.color) else it }
        val newGroups = s.groups.map { g ->
            val region = w.regions.firstOrNull { "region-${it.id}" == g.id }
            if (region != null) g.copy(name = region.name) else g
        }
        // Everything except draft, revision, meta, polities and groups comes from the stored
        // scenario, and this slot copy is validated but not stored.
        val scenario = s.copy(id = slotId, revision = w.revision, meta = meta, polities = newPolities, groups = newGroups)
        ScenarioValidator.validateScenario(scenario)
        return scenario
    }

    fun getOrBuildScenario(w: World): MapScenario {
        // The full build runs only while w.cartography is null.
        val s = w.cartography ?: run {
            val cityCenters = listOf(109.0 to 30.0, 102.0 to 35.0, 114.0 to 25.0, 110.0 to 41.0)
            // region.id indexes the center list, so region ids must lie in 0..3; region 0 gets
            // marker "d" and the others "c".
            val cities = w.regions.map { region -> MapPoint("city-r${region.id}", cityCenters[region.id].first, cityCenters[region.id].second, if (region.id == 0) "d" else "c") }
            val points = cities + listOf(
                MapPoint("ruin-r0", 111.0, 31.0, "x"),
                MapPoint("neighbor-city-0", 123.0, 33.0, "h"),
                MapPoint("neighbor-city-1", 104.0, 46.0, "f"),
                MapPoint("neighbor-city-2", 119.0, 40.0, "c")
            )
            val s0 = w.setting
            // Neighbor colors are picked by position, so at most three neighbors fit.
            val polities = listOf(MapPolity("nation", w.name, "#b75d45")) +
                w.neighbors.mapIndexed { i, n -> MapPolity("neighbor-$i", n.name, listOf("#5a90a0", "#9b8657", "#748457")[i]) }
            val places = w.regions.associate { region ->
                "city-r${region.id}" to MapPlace("${region.name}城", if (s0 == "古代王朝") "府城" else "地区中心", "地区治理、官员档案与巡游入口。", "region-${region.id}", "nation")
            } + mapOf(
                "ruin-r0" to MapPlace("旧津", "旧城", "往年水患留下的废城，可以依法拨款恢复。", "region-0", "nation")
            ) + w.neighbors.mapIndexed { i, n ->
                "neighbor-city-$i" to MapPlace("${n.name}都", "邻国都城", "", "", "neighbor-$i")
            }.toMap()
            // Every point is "active" except "ruin-r0", each group lists the places whose groupId
            // names it, and routes join city-r0 to cities 1 through 3.
            MapScenarioStore.store(w, MapScenario(
                "chronicle-map-scenario/v2", id = "draft", 0,
                MapMeta(),
                polities, places,
                points.associate { it.id to PlaceVisibility(if (it.id == "ruin-r0") "ruined" else "active") },
                w.regions.map { MapGroup("region-${it.id}", it.name, if (s0 == "古代王朝") "府" else "地区", "", "", places.keys.filter { k -> places[k]!!.groupId == "region-${it.id}" }) },
                points,
                w.regions.map { MapTerritory("territory-r${it.id}", it.name, if (s0 == "古代王朝") "府" else "地区", "nation", "region-${it.id}", polygon = regionBorders[it.id]) } +
                    w.neighbors.mapIndexed { i, n -> MapTerritory("frontier-$i", "${n.name}边地", polityId = "neighbor-$i", polygon = regionBorders[4 + i]) },
                listOf(1, 2, 3).map { MapRoute("route-$it", "驿道", "city-r0", "city-r$it") },
                MapGeography()
            ))
        }
        // Territories still holding the square placeholder around their city get the full border.
        // buildRegions (MapRegions.kt) then adds the prefecture, county and frontier layers.
        return MapScenarioStore.store(w, buildRegions(w, s.copy(territories = s.territories.map { t ->
            val i = when {
                t.id.startsWith("territory-r") -> t.id.removePrefix("territory-r").toIntOrNull()?.takeIf { it in 0..3 }
                t.id.startsWith("frontier-") -> t.id.removePrefix("frontier-").toIntOrNull()?.takeIf { it in 0..2 }?.plus(4)
                else -> null
            }
            // Only an exact placeholder square is replaced, so edited polygons survive.
            if (i != null && t.polygon == cityCorners(i)) t.copy(polygon = regionBorders[i]) else t
        })))
    }

    /**
     * Indices 0..3 are region cities and 4..6 neighbor capitals, matching the order of
     * regionBorders.
     */
    val cityCenters = listOf(109.0 to 30.0, 102.0 to 35.0, 114.0 to 25.0, 110.0 to 41.0,
        123.0 to 33.0, 104.0 to 46.0, 119.0 to 40.0) // 城心 A,B,C,D；邻国 0..2
    /**
     * Integer vertices become [x, y] Double pairs so they compare equal to polygons built from
     * Doubles.
     */
    val regionBorders = listOf(
        listOf(105 to 27, 111 to 26, 116 to 29, 116 to 33, 112 to 34, 109 to 34, 106 to 33, 104 to 31),
        listOf(96 to 32, 100 to 30, 104 to 31, 106 to 33, 109 to 34, 107 to 36, 108 to 39, 103 to 40, 99 to 38, 96 to 35),
        listOf(105 to 27, 111 to 26, 116 to 29, 119 to 28, 121 to 25, 118 to 22, 112 to 20, 107 to 22),
        listOf(109 to 34, 112 to 34, 116 to 33, 118 to 36, 117 to 39, 115 to 42, 111 to 44, 107 to 43, 103 to 40, 108 to 39, 107 to 36),
        listOf(116 to 33, 116 to 29, 119 to 28, 122 to 30, 125 to 32, 124 to 35, 121 to 36, 118 to 36),
        listOf(103 to 40, 107 to 43, 111 to 44, 111 to 48, 107 to 51, 101 to 50, 97 to 46, 99 to 42),
        listOf(118 to 36, 121 to 36, 124 to 39, 124 to 43, 120 to 46, 115 to 45, 111 to 44, 115 to 42, 117 to 39)
    ).map { r -> r.map { (x, y) -> listOf(x.toDouble(), y.toDouble()) } }

    // The names under which the map screens call these.

    /** The region a map cell's group belongs to (resolveRegionId). */
    fun regionIdForCell(groupId: String, w: World): Int? = resolveRegionId(groupId, w)

    /** The region a map place belongs to (resolvePlaceRegion). */
    fun placeRegionId(placeId: String, w: World): Int? = resolvePlaceRegion(placeId, w)
}
