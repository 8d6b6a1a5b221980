/*
 * Builds one outline per county seat by clipping its region's outline against half-planes,
 * computed only on first access. Each pass keeps the part of the polygon nearer the seat than one
 * other site, so after all passes only points closer to the seat than to any other site of the
 * region remain.
 */
package app.chronicle.model

import kotlin.math.abs

/**
 * Outline of each county seat, keyed by site id: its region's outline clipped by the
 * perpendicular bisectors towards every other site of the same region.
 */
val countyOutlines: Map<String, List<List<Double>>> by lazy {
    buildMap {
        RegionOutlines.regions().forEachIndexed { index, region ->
            val sites = MapSites.all().filter { it.regionId == region.regionId }
            // Only sites whose kind equals the escaped kind string get an outline, but every site
            // of the region, of any kind, clips it.
            for (seat in sites.filter { it.kind == "\u53bf\u57ce" }) {
                // The starting outline is taken from polygons at the same index as the region's
                // position in RegionOutlines.regions().
                var polygon = RegionOutlines.polygons[index]
                for (other in sites.filter { it.id != seat.id }) {
                    val dx = other.x - seat.x
                    val dy = other.y - seat.y
                    // Points p with p·(dx, dy) = offset lie on the bisector; for seat (0,0) and
                    // other (2,0), (dx, dy) = (2,0) and offset = 2, so the bisector is x = 1.
                    val offset = (other.y * other.y + other.x * other.x - seat.x * seat.x - seat.y * seat.y) / 2
                    val clipped = ArrayList<List<Double>>()
                    for (i in polygon.indices) {
                        val current = polygon[i]
                        val next = polygon[(i + 1) % polygon.size]
                        val currentSide = current[0] * dx + current[1] * dy - offset
                        val nextSide = next[0] * dx + next[1] * dy - offset
                        // A negative side value means the vertex is nearer the seat; (0,0) gives
                        // -2 in the example and is kept, and the 1e-9 tolerance also keeps
                        // vertices lying on the bisector.
                        if (currentSide <= 1e-9) {
                            clipped.add(current)
                        }
                        if ((currentSide < 0.0) != (nextSide < 0.0)) {
                            val denominator = currentSide - nextSide
                            if (abs(denominator) > 1e-12) {
                                // t is the fraction along the edge where the side value reaches
                                // zero; currentSide -1 and nextSide 3 give t = 0.25. Near-zero
                                // denominators are skipped to avoid dividing by almost nothing.
                                val t = currentSide / denominator
                                clipped.add(
                                    listOf(
                                        current[0] + (next[0] - current[0]) * t,
                                        current[1] + (next[1] - current[1]) * t,
                                    )
                                )
                            }
                        }
                    }
                    polygon = clipped
                }
                // Fewer than three vertices means the clipping left no area, and that seat then
                // gets no entry in the map.
                if (polygon.size >= 3) {
                    put(seat.id, polygon)
                }
            }
        }
    }
}
