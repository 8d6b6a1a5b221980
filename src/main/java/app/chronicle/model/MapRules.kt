/*
 * Turns static map data from GridData.art into terrain profiles and cost scores. Two lazily parsed
 * tables hold per-site index lists and a grid of index lists addressed by half-degree cells.
 * buildTerrainInfo classifies an index list into a TerrainProfile. actionScore and routeScore
 * convert profiles or sampled grid cells into scores starting at 100.
 */
package app.chronicle.model

import app.ui.JsonHelpers
import kotlin.math.roundToInt
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

object MapRules {

    /**
     * Parsed once on first use; missing "i", "lon" or "lat" take the shown fallbacks, and a
     * missing terrain array yields an empty map.
     */
    private val terrainTable by lazy {
        GridData.art["terrain"]?.jsonArray?.associate { row ->
            val d = row.jsonObject
            val i = d["i"]?.jsonArray?.let { JsonHelpers.run { it.ints() } } ?: listOf(55, 28, 8, 4, 0, 0, 1, 180)
            val id = JsonHelpers.run { d["id"].str() }
            val lon = JsonHelpers.run { d["lon"].d(110.0) }
            val lat = JsonHelpers.run { d["lat"].d(30.0) }
            id to GeoReference(lon, lat, i)
        } ?: emptyMap()
    }
    /**
     * Rows are grid cells in the row-major order that gridCell indexes.
     */
    private val gridTable by lazy {
        GridData.art["grid"]?.jsonArray?.map { row -> row.jsonArray.let { JsonHelpers.run { it.ints() } } } ?: emptyList()
    }

    /**
     * Commands with no matching town score exactly 100; e.g. a "高原" site with slope 70 gives 100 +
     * 35 + (70-40)/2 = 150, capped at 200.
     */
    fun actionScore(world: World, c: Command): Int {
        val towns = world.towns.firstOrNull { t ->
            when (c.type) {
                "FARM", "FACTORY", "WORKSHOP", "ROAD" -> t.id == "city-r${c.region}"
                "URBAN_BUILD" -> t.id == c.target
                else -> false
            }
        } ?: return 100
        val t = buildTerrainInfo(towns.id, world)
        val raw = 100 + when (t.kind) { "山地" -> 25; "高原" -> 35; "荒漠" -> 15; else -> 0 } +
                  (t.slope - 40).coerceAtLeast(0) / 2 +
                  (if (listOf("PORT","ROAD").contains(c.objective) && t.kind == "丘陵") 10 else 0)
        return raw.coerceAtMost(200)
    }

    /**
     * E.g. max slope 60, 2 river samples and 1 sea sample give 100 + 30 + 4 + 4 = 138; unlocatable
     * endpoints give 100.
     */
    fun routeScore(world: World, from: String, to: String): Int {
        val (slope, crossings, coast) = sampleRoute(world, from, to)
        return 100 + slope / 2 + crossings * 2 + coast * 4
    }

    /**
     * Checks the static table, then the world's extra places, then county units; null if none has
     * the id.
     */
    fun locateTerrain(id: String, world: World): Pair<Double, Double>? {
        terrainTable[id]?.let { return Pair(it.lon, it.lat) }
        world.cartography?.extraPlaces?.firstOrNull { it.id == id }?.let { return Pair(it.lon, it.lat) }
        return app.chronicle.model.CountyHelper.allUnits.firstOrNull { it.id == id }?.let { Pair(it.lon, it.lat) }
    }

    /**
     * A stored resource-site profile wins outright; otherwise indices come from the table or from
     * the grid cell at the place's coordinates, falling back to 109, 30.
     */
    fun buildTerrainInfo(id: String, world: World): TerrainProfile {
        val resourceEntry = world.resources.sites[id]
        if (resourceEntry != null) return resourceEntry.terrain

        val table = terrainTable[id]
        val geo = table ?: run {
            val cart = world.cartography?.extraPlaces?.firstOrNull { it.id == id }
            val unit = app.chronicle.model.CountyHelper.allUnits.firstOrNull { it.id == id }
            val lon = cart?.lon ?: unit?.lon ?: 109.0
            val lat = cart?.lat ?: unit?.lat ?: 30.0
            val idx = gridCell(lon, lat)
            GeoReference(lon, lat, idx)
        }

        val indices = geo.indices
        val elev = indices[0]
        val slope = indices[1]
        val river = indices[2]
        // The first match wins, so sea and desert flags override elevation; e.g. elev 50 with
        // indices[3] at 70 is "高原", not "山地".
        val kind = when {
            indices[6] == 0 -> "海域驻点"
            indices[5] == 1 -> "荒漠"
            elev >= 45 -> "高原"
            indices[3] >= 65 || slope >= 65 -> "山地"
            indices[4] == 1 -> "滨海"
            river >= 65 -> "河谷"
            indices[3] >= 20 -> "丘陵"
            else -> "平原"
        }

        val riverContribution = if (kind == "荒漠") river.coerceAtLeast(5) else river.coerceAtLeast(15)
        val baseSlope = when (kind) {
            "荒漠" -> 15; "高原" -> 30; "山地" -> 35; "丘陵" -> 60; "河谷" -> 85; else -> 72
        }
        // Integer arithmetic; e.g. "丘陵" with river 20 and slope 40 gives 20/8 + 60 - 40/4 = 52.
        val resistance = ((riverContribution / 8 + baseSlope - slope / 4).coerceIn(5..100))

        // Deterministic per-site noise in 0..30 derived from the id and the world seed
        val seedNoise = Math.floorMod(id.hashCode() * 31L + world.seed, 31L).toInt()

        val rugged = kind in listOf("高原", "山地", "丘陵")
        val winterBase = if (rugged) 65 else if (kind == "荒漠") 10 else 35
        val winter = winterBase + seedNoise / 3
        // Non-rugged sites get 30 only when the noise is a multiple of 5, including 0.
        val quakes = if (rugged) seedNoise * 2 + 25 else if (seedNoise % 5 == 0) 30 else 0
        // Rugged sites at latitude 32 or above get 30..90; all others, rugged ones included, get
        // 25 only when the noise is a multiple of 7.
        val frost = if (geo.lat >= 32.0 && rugged) seedNoise * 2 + 30 else if (seedNoise % 7 != 0) 0 else 25
        val mineral = if (rugged) 75 else 30
        val port = indices[4] == 1
        val onLand = indices[6] == 1

        return TerrainProfile(kind, elev.coerceIn(0, 100), slope, riverContribution, resistance, winter, quakes, frost, mineral, port, onLand)
    }

    /**
     * Samples nine evenly spaced points including both ends and returns max slope, river-sample
     * count and sea-sample count, or zeros if an end is unknown.
     */
    fun sampleRoute(world: World, from: String, to: String): List<Int> {
        val (flon, flat) = locateTerrain(from, world) ?: return listOf(0, 0, 0)
        val (tlon, tlat) = locateTerrain(to, world) ?: return listOf(0, 0, 0)
        val steps = 8
        val samples = (0..steps).map { i ->
            val lon = flon + (tlon - flon) * i / steps
            val lat = flat + (tlat - flat) * i / steps
            gridCell(lon, lat)
        }
        val slopeMax = samples.map { it[1] }.max()
        val rivers = samples.filter { it[2] >= 65 }.size
        val coasts = samples.filter { it[6] == 0 }.size
        return listOf(slopeMax, rivers, coasts)
    }

    /**
     * With origin 96, 18, clamped to 65 columns and 67 rows, gridTable needs 65*67 rows; e.g. 109,
     * 30 gives x 26, y 24, index 1586.
     */
    fun gridCell(lon: Double, lat: Double): List<Int> {
        val x = ((lon - 96) * 2.0).roundToInt().coerceIn(0, 64)
        val y = ((lat - 18) * 2.0).roundToInt().coerceIn(0, 66)
        val index = y * 65 + x
        return gridTable[index]
    }
}
