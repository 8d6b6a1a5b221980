/*
 * Parses scenario JSON text and checks it against fixed limits, rejecting bad input by throwing
 * from require rather than collecting errors. parseScenario caps the UTF-8 size, accepts schema v1
 * or v2, rewrites the schema to v2, decodes with CodecForApp and then runs validateScenario.
 * validateScenario checks top-level fields and collection counts first, then id uniqueness, then
 * the references between places, groups, polities, territories and routes. Every polygon goes
 * through validatePolygon, which uses orientation and isOnSegment for its geometry tests. The
 * object keeps no mutable state, so these calls can run in any order.
 */
package app.chronicle.model

import app.chronicle.model.GameJsonCodec.json as CodecForApp
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * 地图创作的错误即使用者的作品；最粗暴的做法：终止校验并抛出明确错误
 */
object ScenarioValidator {
    const val SCENARIO_SCHEMA_V2 = "chronicle-map-scenario/v2"

    const val SCENARIO_SCHEMA_V1 = "chronicle-map-scenario/v1"

    /**
     * The limit is in UTF-8 bytes, not characters.
     */
    const val MAX_IMPORT_BYTES = 1_048_576

    const val MAX_POLITIES = 40

    const val MAX_GROUPS = 300

    const val MAX_PLACES = 1500

    const val MAX_VIRTUAL_NODES = 200

    const val MAX_REGION_STATES = 1700

    const val MAX_TERRITORIES = 256

    /**
     * This caps the vertex total across all territories, on top of the per-polygon caps below.
     */
    const val MAX_VERTICES = 2500

    const val MAX_DIRECTED_EDGES = 800

    const val MAX_ROUTE_REGION = 250

    val HARD_MAX_POLYGON_VERTICES = mapOf(
        "territory" to 60,
        "land" to 150,
    )

    /**
     * The whole string must match: one alphanumeric character and then up to 84 more, so at most
     * 85 characters in all.
     */
    val ID_PATTERN = Regex("[A-Za-z0-9][A-Za-z0-9_.:-]{0,84}")

    /**
     * Both ends of each range are inclusive. Index 0 of a point is longitude and index 1 is
     * latitude, and extra places use the same box.
     */
    val POLYGON_BOUNDS = mapOf(
        "minLon" to 55.0,
        "maxLon" to 155.0,
        "minLat" to -4.0,
        "maxLat" to 65.0,
    )

    fun parseScenario(text: String): MapScenario {
        // A CJK character counts as 3 bytes here, so a text of about 350k such characters already
        // reaches the cap.
        val size = text.toByteArray(Charsets.UTF_8).size
        if (size > MAX_IMPORT_BYTES) throw IllegalArgumentException("地图文件超过1MiB")
        // Input whose root is not a JSON object fails here.
        val root = CodecForApp.parseToJsonElement(text).jsonObject
        val schema = root["schema"]?.jsonPrimitive?.content
        // A missing schema key gives null and fails this check.
        require(schema == SCENARIO_SCHEMA_V2 || schema == SCENARIO_SCHEMA_V1)
        // v1 与 v2 同构，统一按 v2 解码
        val elem = JsonObject(root + ("schema" to JsonPrimitive(SCENARIO_SCHEMA_V2)))
        // Decoding after the rewrite lets the v2 check in validateScenario accept v1 files.
        val scenario = CodecForApp.decodeFromJsonElement(MapScenario.serializer(), elem)
        // Callers only ever receive a scenario that passed validation.
        validateScenario(scenario)
        return scenario
    }

    // ── 校验核心 ───────────────────────────────────────────

    fun validatePolygon(
        points: List<List<Double>>,
        maxVertices: Int,
    ) {
        // This needs 3 to maxVertices points, each an in-bounds pair of finite numbers, with no
        // exact duplicates.
        require(3 <= points.size && points.size <= maxVertices &&
            points.all { p -> p.size == 2 && p.all { it.isFinite() } && p[0] in POLYGON_BOUNDS["minLon"]!!..POLYGON_BOUNDS["maxLon"]!! && p[1] in POLYGON_BOUNDS["minLat"]!!..POLYGON_BOUNDS["maxLat"]!! } &&
            points.distinct().size == points.size,) { "多边形坐标或顶点不合法" }
        // 鞋带公式（未除以 2）：面积不得退化为零
        val area =
            points.indices.sumOf { i ->
                val next = (i + 1) % points.size
                // Each term is a shoelace cross term, and the sum is twice the signed area. For
                // the unit square (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1 and 0, so the sum
                // is 2.
                points[next][1] * points[i][0] - points[i][1] * points[next][0]
            }
        // The doubled area must be at least 0.0005 square degrees. abs accepts both windings.
        require(abs(area) >= 0.0005)
        // 任意两条不相邻的边不得相交，也不得共线重叠
        for (i in points.indices) {
            for (j in i + 1 until points.size) {
                // Adjacent edges always share a vertex, so they are skipped. Edge 0 and the last
                // edge meet at vertex 0.
                if (j == i + 1 || (i == 0 && j == points.lastIndex)) continue
                val a = points[i]
                // The modulo closes the ring, so the last edge ends at vertex 0.
                val b = points[(i + 1) % points.size]
                val c = points[j]
                val d = points[(j + 1) % points.size]
                // This only catches a strict crossing, where each edge's endpoints lie on opposite
                // sides of the other edge. Touching cases give a zero orientation and are caught
                // by isOnSegment.
                val cross =
                    orientation(a, b, c) * orientation(a, b, d) < 0 &&
                        orientation(c, d, a) * orientation(c, d, b) < 0
                require(
                    !cross &&
                        !isOnSegment(
                            a,
                            b,
                            c,
                        ) &&
                        !isOnSegment(a, b, d) &&
                        !isOnSegment(c, d, a) &&
                        !isOnSegment(c, d, b),
                ) { "多边形自相交或重叠" }
            }
        }
    }

    /**
     * This is the z part of the cross product of a→b and a→c. It is positive when c is left of
     * a→b, negative when right, and zero when collinear.
     */
    private fun orientation(
        a: List<Double>,
        b: List<Double>,
        c: List<Double>,
    ): Double = (b[0] - a[0]) * (c[1] - a[1]) - (b[1] - a[1]) * (c[0] - a[0])

    /**
     * Within 1e-9 the point is collinear, and it lies inside the segment's bounding box, endpoints
     * included.
     */
    private fun isOnSegment(
        a: List<Double>,
        b: List<Double>,
        p: List<Double>,
    ): Boolean =
        abs(orientation(a, b, p)) < 1e-9 &&
            p[0] in min(a[0], b[0])..max(a[0], b[0]) &&
            p[1] in min(a[1], b[1])..max(a[1], b[1])

    fun validateScenario(scenario: MapScenario) {
        require(scenario.schema == SCENARIO_SCHEMA_V2)
        require(isSafeId(scenario.id) && scenario.id.length <= 65)
        // 修订号限制在 [0, 2^53)
        require(
            scenario.revision >= 0 &&
                scenario.revision < 9_007_199_254_740_992L,
        )
        scenario.meta.let { meta ->
            checkText(40, meta.title)
            checkText(65, meta.era)
            checkText(5, meta.seal)
        }
        require(
            scenario.polities.size <= MAX_POLITIES &&
                scenario.groups.size <= MAX_GROUPS &&
                scenario.extraPlaces.size <= MAX_VIRTUAL_NODES &&
                scenario.places.size <= MAX_PLACES &&
                scenario.placeStates.size <= MAX_REGION_STATES &&
                scenario.territories.size <= MAX_TERRITORIES &&
                scenario.routes.size <= MAX_ROUTE_REGION,
        )
        checkIds(scenario.polities.map { it.id })
        checkIds(scenario.groups.map { it.id })
        // Extra place ids may be 85 characters long; the other id lists are capped at 72.
        checkIds(85, scenario.extraPlaces.map { it.id })
        // 自定义地点不得占用内置地点的标识
        require(scenario.extraPlaces.none { it.id in TextSeparators.separators })
        checkIds(scenario.territories.map { it.id })
        checkIds(scenario.routes.map { it.routeId })
        for (polity in scenario.polities) {
            checkText(50, polity.name)
            // The colour must be exactly #RRGGBB, with either letter case.
            require(polity.color.matches(Regex("#[0-9A-Fa-f]{6}")))
        }
        for (place in scenario.extraPlaces) {
            require(
                place.lon.isFinite() &&
                    place.lat.isFinite() &&
                    place.lon in POLYGON_BOUNDS["minLon"]!!..POLYGON_BOUNDS["maxLon"]!! &&
                    place.lat in POLYGON_BOUNDS["minLat"]!!..POLYGON_BOUNDS["maxLat"]!! &&
                    place.type in setOf("d", "c", "s", "f", "h", "x", "o", "p"),
            )
        }
        for ((key, placeProfile) in scenario.places) {
            // Keys must name a known region. Empty polity and group ids count as unset and are
            // allowed.
            require(isSafeId(key) && hasAnyRegion(scenario, key) && hasPolityId(scenario, placeProfile.polityId) && hasGroupId(scenario, placeProfile.groupId))
            checkText(60, placeProfile.name)
            checkText(28, placeProfile.kind)
            checkText(500, placeProfile.description)
        }
        for ((key, stateProfile) in scenario.placeStates) {
            require(hasAnyRegion(scenario, key) && stateProfile.status in setOf("active", "planned", "ruined", "abandoned", "hidden"))
            checkText(300, stateProfile.note)
        }
        for (profile in scenario.groups) {
            // An empty parentId marks a top-level group. Member ids must be unique, at most 800,
            // and every one must be a known region.
            require(hasGroupId(scenario, profile.parentId) && hasPolityId(scenario, profile.polityId) && profile.memberIds.size <= MAX_DIRECTED_EDGES && profile.memberIds.distinct().size == profile.memberIds.size)
            require(profile.memberIds.all { hasAnyRegion(scenario, it) })
            checkText(70, profile.name)
            checkText(28, profile.rank)
            // 行政链不得成环：自身起逐层上溯必须终止于顶层
            var parentId = profile.parentId
            // Seeding the set with the group's own id makes a chain that leads back to it fail.
            // For A→B→A: B is added, then adding A fails.
            val visited = mutableSetOf(profile.id)
            while (parentId.isNotEmpty()) {
                require(visited.add(parentId)) { "行政层级循环" }
                parentId = scenario.groups.first { it.id == parentId }.parentId
            }
        }
        val totalVertices = scenario.territories.sumOf { it.polygon.size }
        // The vertex total is checked before any single polygon is examined.
        require(totalVertices <= MAX_VERTICES)
        for (profile in scenario.territories) {
            require(hasPolityId(scenario, profile.polityId) && hasGroupId(scenario, profile.groupId) && profile.status in setOf("controlled", "contested", "neutral"))
            checkText(65, profile.name)
            checkText(35, profile.rank)
            checkText(350, profile.description)
            validatePolygon(profile.polygon, HARD_MAX_POLYGON_VERTICES["territory"]!!)
        }
        for (route in scenario.routes) {
            // A route must join two different known regions.
            require(hasAnyRegion(scenario, route.fromId) && hasAnyRegion(scenario, route.toId) && route.fromId != route.toId && route.kind in setOf("road", "trail", "sea", "canal") && route.status in setOf("open", "closed"))
            checkText(60, route.label)
        }
        scenario.geography.let { geo ->
            require(geo.kind in setOf("builtin", "custom") && geo.landPolygons.size <= 12 && (geo.kind == "builtin" || geo.landPolygons.isNotEmpty()))
            for (polygon in geo.landPolygons) validatePolygon(polygon, HARD_MAX_POLYGON_VERTICES["land"]!!)
        }
    }

    fun checkText(
        maxLength: Int,
        text: String,
    ) {
        // The length counts UTF-16 units. Control characters below space are rejected, except
        // newline, carriage return and tab.
        require(text.length <= maxLength && text.all { it >= ' ' || it in "\n\r\t" })
    }

    private fun checkIds(
        maxLength: Int,
        ids: List<String>,
    ) {
        require(ids.all { isSafeId(it) && it.length <= maxLength } && ids.distinct().size == ids.size)
    }

    fun checkIds(ids: List<String>) {
        checkIds(72, ids)
    }

    /**
     * "__proto__" already fails the pattern because it starts with an underscore; the other two
     * names match it and are rejected here.
     */
    fun isSafeId(id: String): Boolean = ID_PATTERN.matches(id) && id !in setOf("constructor", "prototype", "__proto__")

    /**
     * An id is a region if it belongs to an extra place or is in TextSeparators.separators.
     */
    private fun hasAnyRegion(
        scenario: MapScenario,
        id: String,
    ): Boolean = scenario.extraPlaces.any { it.id == id } || id in TextSeparators.separators

    /**
     * An empty id means no polity and always passes.
     */
    private fun hasPolityId(
        scenario: MapScenario,
        id: String,
    ): Boolean = id.isEmpty() || scenario.polities.any { it.id == id }

    private fun hasGroupId(
        scenario: MapScenario,
        id: String,
    ): Boolean = id.isEmpty() || scenario.groups.any { it.id == id }

    // The names under which the map bridge and panels call these.

    fun validate(scenario: MapScenario) = validateScenario(scenario)

    fun isValidSceneId(id: String): Boolean = isSafeId(id)
}
