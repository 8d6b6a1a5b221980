/*
 * The outlines the generated map layers are cut from. Each region's outline is the convex hull of
 * its towns (CityCatalog and CountyHelper's counties), widened by MARGIN degrees on every side, so
 * every town of the region lies inside it. MapSites lists those towns as points; countyOutlines
 * (ServiceFactory.kt) cuts each county's outline from its region's, and cells() cuts one cell per
 * prefecture city the same way, among the prefecture cities of its region. The neighbors' frontier
 * cells are the built-in frontier borders (ScenarioBuilder.regionBorders 4..6).
 */
package app.chronicle.model

/** A region whose outline RegionOutlines.polygons holds at the same position. */
data class RegionOutline(val regionId: Int, val name: String)

/** A town as a map point: x is the longitude, y the latitude, kind the town's rank. */
data class MapSite(val id: String, val regionId: Int, val kind: String, val x: Double, val y: Double)

object MapSites {
    private val sites by lazy {
        CountyHelper.getAllUnits().map { MapSite(it.id, it.region, it.rank, it.lon, it.lat) }
    }

    fun all(): List<MapSite> = sites
}

object RegionOutlines {
    /** Degrees the hull is widened by on each side. */
    const val MARGIN = 0.6

    private val outlines by lazy {
        CountyHelper.getAllUnits().groupBy { it.region }.toSortedMap().map { (regionId, seeds) ->
            val seat = seeds.firstOrNull { it.rank == "府城" } ?: seeds.first()
            RegionOutline(regionId, seat.administration)
        }
    }

    fun regions(): List<RegionOutline> = outlines

    val polygons: List<List<List<Double>>> by lazy {
        outlines.map { region ->
            val corners = MapSites.all().filter { it.regionId == region.regionId }.flatMap { site ->
                listOf(-MARGIN, MARGIN).flatMap { dx -> listOf(-MARGIN, MARGIN).map { dy -> site.x + dx to site.y + dy } }
            }
            convexHull(corners).map { (x, y) -> listOf(x, y) }
        }
    }

    /** Andrew's monotone chain, counter-clockwise, without repeated end point. */
    fun convexHull(points: List<Pair<Double, Double>>): List<Pair<Double, Double>> {
        val sorted = points.distinct().sortedWith(compareBy({ it.first }, { it.second }))
        if (sorted.size < 3) return sorted
        fun cross(o: Pair<Double, Double>, a: Pair<Double, Double>, b: Pair<Double, Double>) =
            (a.first - o.first) * (b.second - o.second) - (a.second - o.second) * (b.first - o.first)
        val lower = ArrayList<Pair<Double, Double>>()
        for (p in sorted) {
            while (lower.size >= 2 && cross(lower[lower.size - 2], lower[lower.size - 1], p) <= 0) lower.removeAt(lower.size - 1)
            lower.add(p)
        }
        val upper = ArrayList<Pair<Double, Double>>()
        for (p in sorted.asReversed()) {
            while (upper.size >= 2 && cross(upper[upper.size - 2], upper[upper.size - 1], p) <= 0) upper.removeAt(upper.size - 1)
            upper.add(p)
        }
        return lower.dropLast(1) + upper.dropLast(1)
    }

    /**
     * The part of the polygon nearer the seat than any of the others: the polygon clipped by the
     * perpendicular bisector between the seat and each other point in turn.
     */
    fun nearestPart(polygon: List<List<Double>>, seat: MapSite, others: List<MapSite>): List<List<Double>> {
        var result = polygon
        for (other in others) {
            val dx = other.x - seat.x
            val dy = other.y - seat.y
            val offset = (other.x * other.x + other.y * other.y - seat.x * seat.x - seat.y * seat.y) / 2
            val clipped = ArrayList<List<Double>>()
            for (i in result.indices) {
                val current = result[i]
                val next = result[(i + 1) % result.size]
                val currentSide = current[0] * dx + current[1] * dy - offset
                val nextSide = next[0] * dx + next[1] * dy - offset
                if (currentSide <= 1e-9) clipped.add(current)
                if ((currentSide < 0.0) != (nextSide < 0.0) && kotlin.math.abs(currentSide - nextSide) > 1e-12) {
                    val t = currentSide / (currentSide - nextSide)
                    clipped.add(listOf(current[0] + (next[0] - current[0]) * t, current[1] + (next[1] - current[1]) * t))
                }
            }
            result = clipped
        }
        return result
    }
}

/**
 * One cell per prefecture city, in catalog order (its region's outline, cut among the prefecture
 * cities of that region), then the three neighbors' frontier borders.
 */
fun cells(): List<List<List<Double>>> {
    val prefectures = getPrefectureCities().map { MapSite(it.id, it.region, it.rank, it.lon, it.lat) }
    val regionIds = RegionOutlines.regions().map { it.regionId }
    val prefectureCells = prefectures.map { seat ->
        val outline = RegionOutlines.polygons[regionIds.indexOf(seat.regionId)]
        RegionOutlines.nearestPart(outline, seat, prefectures.filter { it.regionId == seat.regionId && it.id != seat.id })
    }
    return prefectureCells + ScenarioBuilder.regionBorders.drop(4)
}

/** Each county's outline, keyed by county id (countyOutlines). */
fun buildCountyBorders(): Map<String, List<List<Double>>> = countyOutlines
