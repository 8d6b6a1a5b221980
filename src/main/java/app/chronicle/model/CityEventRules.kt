/*
 * Checks and applies four map commands against a World's scenario map, and later finishes the
 * construction projects two of them start. validateMapAction returns null when a command may
 * proceed, or otherwise a message to show. applyMapAction relies on that check having passed. It
 * returns a new World with the scenario, towns, projects and neighbors updated, and it appends
 * messages to the caller's event list. When a queued project finishes, completeVerification marks
 * the place active and makes sure a town exists for it. Every step works on copies, and the result
 * is returned.
 */
package app.chronicle.model

import app.util.SharedUtils

/** The project a map command starts (CITY_FOUND, CITY_RESTORE) is a Project of that kind. */
private typealias ErrorCallback = Project

object CityEventRules {
    /**
     * These are the same four types that the when branches below handle.
     */
    private val SUPPORTED_EVENTS = setOf("CITY_FOUND", "CITY_RESTORE", "CITY_RENAME", "BORDER_TREATY")

    fun getSupportedEvents(): Set<String> {
        return SUPPORTED_EVENTS
    }

    /**
     * First rejects any command whose type and region match a pending command or a running
     * project. Only after that does it apply the type-specific rule.
     */
    fun validateMapAction(w: World, c: Command): String? {
        val s = ScenarioBuilder.getOrBuildScenario(w)
        // A pending entry is compared by its command kind, while a command is compared by its
        // type.
        val pendingLong = w.pending.asSequence()
            .map { p -> p.command.kind to p.command.region }
            .toMutableSet()
        if (c.type to c.region in pendingLong) return "同一地区已有这项事务。"
        val projectLong = w.projects.asSequence().map { j -> j.kind to j.region }.toMutableSet()
        if (c.type to c.region in projectLong) return "同一地区已有这项事务。"
        val k = c.region
        return when (c.type) {
            "CITY_FOUND" -> {
                // For region 2, for example, this checks that "settlement-r2" is not yet a place.
                // It then requires an extra point "city-r2" within the given longitude and
                // latitude bounds.
                if ("settlement-r$k" in s.places) {
                    "此地新城已登记。"
                } else if (s.extraPlaces.any { pt -> pt.id == "city-r$k" && pt.lon <= 154.0 && pt.lat >= -3.3 }) {
                    null
                } else {
                    "当前剧情没有可用的地区营建点。"
                }
            }

            "CITY_RESTORE" -> {
                // Only target ruin-r0 in region 0 qualifies, and only when its state is ruined or
                // abandoned. A target with no recorded state gives a null status and is rejected.
                if (c.target == "ruin-r0" && k == 0 && s.placeStates[c.target]?.status in listOf("ruined", "abandoned")) null else "目标不是可恢复的已登记旧城。"
            }

            "CITY_RENAME" -> {
                // The target must resolve to the command's own region, and the new text must pass
                // FamilyRules.isValidName.
                val k2 = ScenarioBuilder.resolvePlaceRegion(c.target, w)
                if (k2 == null || k2 != k || !FamilyRules.isValidName(c.text)) "地点或新名称无效。" else null
            }

            "BORDER_TREATY" -> {
                // All three must hold: the target is frontier-0, neighbor 0's relation is at least
                // 80, and the territory still belongs to neighbor-0.
                if (c.target != "frontier-0" || w.neighbors[0].relation < 80 || s.territories.none { tt ->
                        tt.id == c.target && tt.polityId == "neighbor-0"
                    }
                ) {
                    "须与东部邻国关系达到80，且边地尚未移交。"
                } else {
                    null
                }
            }

            else -> "未知地图行动"
        }
    }

    /**
     * Types outside the four branches leave the scenario unchanged and add no project.
     */
    fun applyMapAction(w: World, c: Command, events: ArrayList<String>): World {
        var s = ScenarioBuilder.getOrBuildScenario(w)
        var h = s.groups
        var states = s.placeStates
        var places = s.places
        var r = s.routes
        val key = c.target
        when (c.type) {
            "CITY_FOUND" -> {
                val region = c.region
                val id = "settlement-r$region"
                // first throws if the point is absent. The validation step guarantees the point
                // exists.
                val capital = s.extraPlaces.first { pt -> pt.id == "city-r$region" }
                // The offset is fixed: a city point at (120.0, 30.0) gives a settlement point at
                // (121.0, 29.3).
                val settlementPoint = MapPoint(
                    id,
                    capital.lon + 1.0,
                    capital.lat - 0.7,
                    "s",
                )
                val ownerId = "region-$region"
                // The region number is used directly as a list index, so it must be within
                // w.regions.
                val oldRegion = w.regions[region]
                val place = MapPlace(
                    name = oldRegion.name + "新邑",
                    rank = "新邑",
                    groupId = ownerId,
                    polityId = "nation",
                )
                // The place starts as planned, and completeVerification switches it to active.
                val placeStatus = PlaceVisibility("planned")
                val group = h.map { g ->
                    if (g.id == "region-$region") {
                        g.copy(
                            memberIds = g.memberIds + id,
                        )
                    } else {
                        g
                    }
                }
                val extraPlaces = s.extraPlaces + settlementPoint
                s = s.copy(
                    extraPlaces = extraPlaces,
                    places = places + (id to place),
                    placeStates = states + (id to placeStatus),
                    groups = group,
                    routes = r + MapRoute("new-route-$region", "新邑道路", "city-r$region", id),
                )
                events.add("新邑已登记为规划中；120日工期完成后方可居住。")
            }

            "CITY_RESTORE" -> {
                // Only the state changes here. The place becomes active when the project is
                // verified.
                s = s.copy(
                    placeStates = states + (
                        key to PlaceVisibility("planned", "修复中")
                        ),
                )
                events.add("旧津开始修复，90日后验收，不会即刻恢复。")
            }

            "CITY_RENAME" -> {
                // getValue throws when the target has no entry in places.
                val prior = places.getValue(key)
                places += key to prior.copy(
                    name = c.text,
                )
                // The admin group keyed by the same target is renamed as well, so the group and
                // the place keep the same name.
                h = h.map { g ->
                    if (g.id == "admin-$key") {
                        g.copy(
                            name = c.text,
                        )
                    } else {
                        g
                    }
                }
                s = s.copy(
                    places = places,
                    groups = h,
                )
                events.add("城邑名称改为${c.text}，稳定地点ID和过去历史保留。")
            }

            "BORDER_TREATY" -> {
                val u = s.territories.map { tt ->
                    if (tt.id == key) {
                        tt.copy(
                            polityId = "nation",
                            description = "两国议定移交，仍保留原有地理位置。",
                        )
                    } else {
                        tt
                    }
                }
                val cityId = "neighbor-city-0"
                // Clears the polity of neighbor-city-0, and getValue throws if that place is
                // missing.
                val placeCopy = places.getValue(cityId).copy(
                    polityId = "",
                )
                places += cityId to placeCopy
                s = s.copy(
                    places = places,
                    territories = u,
                )
                events.add("两国按约完成东部边地移交；交割成本已付，今后每季承担5万两驻防支出。")
            }
        }
        // A rename also updates the matching town, so the scenario place and the town keep the
        // same name.
        val townSeeds = if (c.type == "CITY_RENAME") {
            w.towns.map { tt ->
                if (tt.id == key) tt.copy(
                    name = c.text,
                ) else tt
            }
        } else {
            w.towns
        }
        // The resource ledger keys a town's site by its name (produceSeason), so the site moves with it.
        val renamed = w.towns.firstOrNull { tt -> tt.id == key && c.type == "CITY_RENAME" }?.name
        val sites = w.resources.sites.mapKeys { e -> if (e.key == renamed) c.text else e.key }
        // The delay is 120 days for CITY_FOUND and 90 otherwise, matching the event messages. It
        // is only used for the two project types below.
        val delay = if (c.type == "CITY_FOUND") 120 else 90
        val project = if (c.type in listOf("CITY_FOUND", "CITY_RESTORE")) {
            w.projects + ErrorCallback(
                c.type,
                c.region,
                2,
                delay,
            )
        } else {
            w.projects
        }
        val neighbors = if (c.type == "BORDER_TREATY") {
            // For example, a relation of 85 drops to 70.
            w.neighbors.mapIndexed { index, neighbor ->
                when {
                    index == 0 -> neighbor.copy(
                        relation = neighbor.relation - 15,
                    )

                    else -> neighbor
                }
            }
        } else {
            w.neighbors
        }
        return w.copy(projects = project, neighbors = neighbors, cartography = s, towns = townSeeds,
            resources = w.resources.copy(sites = sites))
    }

    fun completeVerification(w: World, p: ErrorCallback, events: ArrayList<String>): World {
        var s = ScenarioBuilder.getOrBuildScenario(w)
        // CITY_FOUND projects map to settlement-r<region>; every other kind maps to ruin-r0.
        val key = if (p.kind == "CITY_FOUND") "settlement-r${p.region}" else "ruin-r0"
        events.add(
            "${s.places[key]?.name}验收完成，由规划中变为现存，城邑记录已保存。",
        )
        val name = s.places.getValue(key).name
        // Towns are refreshed first. If no town now has this id, a county-level settlement is
        // created under the prefecture key of the region's first prefectural city (as
        // CountyHelper's counties carry it), and offices and garrisons are then filled for it.
        val towns = CityRules.refreshTowns(w)
        var returnWorld = towns.towns.any { town -> town.id == key }.let { exists ->
            if (exists) {
                towns
            } else {
                val regions = p.region
                val settlement = CityCatalog.cities.firstOrNull { tau -> tau.region == regions && tau.level == "府城" }
                val figure = settlement?.prefecture.orEmpty()
                towns.copy(
                    towns = towns.towns + CityRules.createSettlement(
                        key,
                        name,
                        figure,
                        regions,
                        "县城",
                        -1,
                        towns.seed,
                        towns.regions[regions],
                    ),
                ).let { step -> SharedUtils.populateGarrisons(OfficeAppointments.fillVacancies(step)) }
            }
        }
        // The scenario read from w gets the active state and then replaces the scenario map of the
        // refreshed world.
        s = s.copy(
            placeStates = s.placeStates + (key to PlaceVisibility("active", "完成验收")),
        )
        returnWorld = returnWorld.copy(cartography = s)
        return returnWorld
    }
}
