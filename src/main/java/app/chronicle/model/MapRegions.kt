/*
 * Adds generated administrative layers to a national map scenario: state, prefecture and county
 * groups; prefecture, frontier and county territories; county points; place visibility entries;
 * and county and canal routes. Each generated layer is merged so that scenario entries with the
 * same id win. Cell polygons and county borders are built once and shared across calls.
 */
package app.chronicle.model

/**
 * Cells are read by position: first one per prefecture city in catalog order, then one per world
 * neighbor.
 */
private val cells by lazy { cells() }
private val countyBorders by lazy { buildCountyBorders() }

fun getPrefectureCities() = CityCatalog.cities.filter { it.rank == "府城" }

/**
 * Adds the generated prefecture, county and frontier layers to a national scenario.
 * Groups, territories and routes the scenario already defines take precedence.
 */
fun buildRegions(world: World, scenario: MapScenario): MapScenario {
    if (scenario.geography.kind == "custom") return scenario
    val cityPlaces = scenario.extraPlaces.filter { it.id == "city-r0" }
    // Scenarios that do not carry the city-r0 extra place are returned unchanged.
    if (cityPlaces.isEmpty()) return scenario

    val settlements = CityRules.listSettlements(world)
    if (settlements.isEmpty()) return scenario

    val cityExtras = settlements.associate { city ->
        val pid = when {
            city.rank == "县城" -> "admin-${city.id}"
            city.prefecture.isNotEmpty() -> "pref-${city.prefecture}"
            else -> "region-${city.region}"
        }
        city.id to MapPlace(city.name, city.rank, "人口、地方官、财政与城内建筑均可从原生档案查看。", pid, "nation")
    }

    val prefGroups = getPrefectureCities().map { city ->
        MapGroup(id = "pref-${city.prefecture}", name = city.administration, rank = "府", parentId = "region-${city.region}", polityId = "nation", memberIds = listOf(city.id))
    }
    val countyGroups = settlements.filter { it.rank == "县城" }.map { city ->
        MapGroup("admin-${city.id}", city.name, "县",
            if (city.prefecture.isEmpty()) "region-${city.region}" else "pref-${city.prefecture}",
            "nation", listOf(city.id))
    }
    val baseGroups = buildList {
        addAll(prefGroups)
        addAll(countyGroups)
    }
    val places = cityExtras + scenario.places

    // Several prefecture cities can map to one state id, so states are deduplicated before their
    // groups are built.
    val neighborGroups = getPrefectureCities().distinctBy { CountyHelper.buildStateId(it) }.map { city ->
        val stateId = CountyHelper.buildStateId(city)
        MapGroup(stateId, CountyHelper.resolveRegionName(stateId, world), "州", "region-${city.region}", "")
    }
    // Generated groups whose id the scenario already defines are dropped, so the scenario's
    // version is kept.
    val mergedGroups = (baseGroups + neighborGroups).filter { grp -> scenario.groups.none { it.id == grp.id } }
    // Region groups lose their rank. Prefecture groups, including ones the scenario supplies, are
    // reparented under their prefecture city's state group.
    val groups = (scenario.groups + mergedGroups).map { grp ->
        when {
            grp.id.startsWith("region-") -> grp.copy(rank = "")
            grp.id.startsWith("pref-") -> {
                val city = getPrefectureCities().firstOrNull { "pref-${it.prefecture}" == grp.id }
                if (city != null) grp.copy(parentId = CountyHelper.buildStateId(city)) else grp
            }
            else -> grp
        }
    }

    val countyRoutes = CountyHelper.getAllUnits().filter { it.rank == "县城" }.map { unit ->
        val parent = getPrefectureCities().first { it.prefecture == unit.prefecture }
        MapRoute("county-route-${unit.id}", "府县驿路", parent.id, unit.id)
    }

    val regionTerritories = getPrefectureCities().mapIndexed { i, city ->
        MapTerritory(
            id = "prefecture-${city.prefecture}",
            name = city.administration,
            rank = "府",
            polityId = "nation",
            groupId = "pref-${city.prefecture}",
            polygon = cells[i],
            description = "依据原图节点生成的府域治理示意，不是核验过的历史府县边界。"
        )
    }
    val neighborTerritories = world.neighbors.mapIndexed { i, neighbor ->
        MapTerritory(
            id = "frontier-$i",
            name = "${neighbor.name}边地",
            polityId = "neighbor-$i",
            polygon = cells[getPrefectureCities().size + i]
        )
    }
    val countyTerritories = countyBorders.map { (countyId, polygon) ->
        val unit = CountyHelper.getAllUnits().first { it.id == countyId }
        MapTerritory(
            id = "county-border-$countyId",
            name = unit.name,
            rank = "县",
            polityId = "nation",
            groupId = "admin-$countyId",
            polygon = polygon,
            description = "游戏生成的县域治理示意，沿原地图府域细分，不代表实测历史边界。"
        )
    }
    val existingTerritories = scenario.territories.associateBy { it.id }
    val regionIds = (regionTerritories + neighborTerritories + countyTerritories).map { it.id }.toSet()
    // A scenario territory with the same id wins outright, unless it matches the default border.
    // In that case the generated polygon is kept with the scenario's status, polity and non-blank
    // description.
    val builtTerritories = (regionTerritories + neighborTerritories + countyTerritories).map { territory ->
        val existing = existingTerritories[territory.id]
        when {
            existing == null -> territory
            ScenarioBuilder.matchesDefaultBorder(existing) -> territory.copy(
                status = existing.status,
                description = existing.description.ifBlank { territory.description },
                polityId = existing.polityId)
            else -> existing
        }
    } + scenario.territories.filter {
        it.id !in regionIds && !ScenarioBuilder.matchesDefaultBorder(it)
    }

    val extraPlaces = scenario.extraPlaces + CountyHelper.getAllUnits()
        .filter { u -> scenario.extraPlaces.none { it.id == u.id } }
        .map { u -> MapPoint(u.id, u.lon, u.lat, "x") }

    // Scenario entries sit on the right of plus, so they override the default visibility for the
    // same id.
    val placeStates = settlements.associate { it.id to PlaceVisibility() } + scenario.placeStates

    val routes = scenario.routes
    // County routes and canals are added only when no scenario route has the same id.
    val allRoutes = routes + countyRoutes.filter { r -> routes.none { it.routeId == r.routeId } }
    val canalRoutes = world.canals.filter { c -> routes.none { it.routeId == c.id } }
    val newRoutes = allRoutes + canalRoutes.map { c ->
        MapRoute(c.id, "已竣工运河", c.from, c.to)
    }

    return scenario.copy(places = places, placeStates = placeStates, groups = groups,
        extraPlaces = extraPlaces, territories = builtTerritories, routes = newRoutes)
}
