/*
 * The static terrain tables of the map, as text. indices holds one line per half-degree grid cell
 * (65 columns from 96°E, 67 rows from 18°N, row-major, as MapRules.gridCell addresses them), and
 * references one line per fixed map point: id, lon, lat and the point's cell values. Each cell has
 * eight values: elevation (0..100, 100 = about 5000 m), slope (0..100), river (0..100, 65 and above
 * on a main river), relief (0..100, 65 and above in mountains), coast (1 on land next to the sea),
 * desert (1 in the Gobi and the Alxa), land (0 at sea) and aspect (compass bearing, 0..359, of the
 * downhill direction; 180 on level ground).
 *
 * The values are computed once, when the tables are first read, from a coarse physical model of
 * the map area written below: the sea as one polygon along the coast from the Gulf of Tonkin to
 * Korea (Taiwan and Hainan are land), the landforms as raised or sunken ellipses (the Tibetan and
 * Yunnan-Guizhou plateaus, the Loess plateau, the Qinling, Taihang, Khingan and Changbai ranges,
 * the Sichuan basin, the great plains ...) and the main rivers as polylines. It is a model at the
 * scale of the map's grid, not a survey.
 */
package app.chronicle.model

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlin.math.sqrt

object GeoData {
    const val ORIGIN_LON = 96.0
    const val ORIGIN_LAT = 18.0
    const val COLUMNS = 65
    const val ROWS = 67

    /** The eight values of the point (lon, lat). */
    fun cell(lon: Double, lat: Double): List<Int> {
        val land = isLand(lon, lat)
        val elevation = if (land) elevation(lon, lat) else 0.0
        // The gradient over half a degree each way gives slope and aspect.
        val east = elevationOrSea(lon + 0.5, lat) - elevationOrSea(lon - 0.5, lat)
        val north = elevationOrSea(lon, lat + 0.5) - elevationOrSea(lon, lat - 0.5)
        val slope = hypot(east, north).roundToInt().coerceIn(0, 100)
        val aspect = if (abs(east) + abs(north) < 1.0) 180
            else ((Math.toDegrees(atan2(-east, -north)) + 360.0) % 360.0).roundToInt() % 360
        // Relief: the spread of heights within half a degree, plus the mountain ranges themselves.
        val around = listOf(-0.5, 0.0, 0.5).flatMap { dx -> listOf(-0.5, 0.0, 0.5).map { dy -> elevationOrSea(lon + dx, lat + dy) } }
        val relief = ((around.max() - around.min()) * 1.2 + ranges.sumOf { it.weight(lon, lat) * it.height }).roundToInt().coerceIn(0, 100)
        val river = if (land) (100 - riverDistance(lon, lat) * 100).roundToInt().coerceIn(0, 100) else 0
        val coast = if (land && listOf(0.5 to 0.0, -0.5 to 0.0, 0.0 to 0.5, 0.0 to -0.5).any { (dx, dy) -> !isLand(lon + dx, lat + dy) }) 1 else 0
        val desert = if (land && deserts.any { it.weight(lon, lat) >= 0.5 }) 1 else 0
        return listOf(elevation.roundToInt().coerceIn(0, 100), slope, river, relief, coast, desert, if (land) 1 else 0, aspect)
    }

    /** A landform: an ellipse around (lon, lat) with radii rx, ry; full height inside 60% of it. */
    class Landform(val lon: Double, val lat: Double, val rx: Double, val ry: Double, val height: Double) {
        fun weight(x: Double, y: Double): Double {
            val d = sqrt(((x - lon) / rx).let { it * it } + ((y - lat) / ry).let { it * it })
            return when {
                d <= 0.6 -> 1.0
                d >= 1.0 -> 0.0
                else -> (1.0 - d) / 0.4
            }
        }
    }

    /** Raised land; the highest form at a point sets its height. */
    private val uplands = listOf(
        Landform(90.0, 33.0, 12.5, 5.5, 92.0),   // Tibetan plateau (its eastern part reaches the map)
        Landform(99.0, 35.5, 4.0, 3.0, 80.0),    // Qinghai
        Landform(99.5, 28.0, 3.0, 4.0, 68.0),    // Hengduan mountains
        Landform(104.5, 25.5, 4.5, 2.5, 42.0),   // Yunnan-Guizhou plateau
        Landform(108.5, 37.2, 4.0, 2.6, 30.0),   // Loess plateau
        Landform(108.0, 33.6, 4.5, 0.6, 45.0),   // Qinling
        Landform(113.3, 37.5, 0.9, 3.0, 36.0),   // Taihang
        Landform(111.5, 31.5, 1.5, 1.2, 30.0),   // Wu mountains and the Three Gorges
        Landform(106.0, 42.5, 9.0, 4.0, 26.0),   // Mongolian plateau
        Landform(121.0, 47.0, 2.0, 5.0, 24.0),   // Greater Khingan
        Landform(127.5, 41.8, 2.0, 1.6, 32.0),   // Changbai
        Landform(117.5, 26.8, 2.0, 2.0, 22.0),   // Wuyi
        Landform(111.0, 25.5, 3.0, 1.5, 18.0),   // Nanling
        Landform(118.0, 36.2, 1.8, 1.0, 12.0),   // Shandong hills
        Landform(127.5, 38.0, 1.5, 3.5, 20.0),   // Korean mountains
        Landform(120.9, 23.7, 0.7, 1.5, 45.0),   // Taiwan's central range
    )

    /** Land lower than its surroundings, taken off the upland height. */
    private val lowlands = listOf(
        Landform(105.3, 30.2, 2.8, 1.8, 35.0),   // Sichuan basin
        Landform(100.5, 37.0, 1.8, 1.0, 25.0),   // Qinghai lake basin
    )

    /** The main ranges, which count as rugged beyond their height. */
    private val ranges = listOf(uplands[2], uplands[5], uplands[6], uplands[9], uplands[10], uplands[7], uplands[15])

    private val deserts = listOf(
        Landform(104.0, 41.5, 5.0, 2.0, 0.0),    // Alxa and the Gobi's southern edge
        Landform(111.0, 44.5, 4.0, 2.0, 0.0),    // Gobi
    )

    /** Height on land (0..100): 8 on open lowland, the highest upland form, less the basins. */
    fun elevation(lon: Double, lat: Double): Double {
        val upland = uplands.maxOf { it.weight(lon, lat) * it.height }
        val basin = lowlands.maxOf { it.weight(lon, lat) * it.height }
        return (8.0 + upland - basin).coerceIn(1.0, 100.0)
    }

    private fun elevationOrSea(lon: Double, lat: Double) = if (isLand(lon, lat)) elevation(lon, lat) else 0.0

    /** The sea east and south of the coast, Gulf of Tonkin to the Korea Strait (lon, lat pairs). */
    private val sea = listOf(
        106.2 to 15.0, 105.7 to 18.8, 106.6 to 20.3, 107.6 to 21.4, 108.6 to 21.7, 109.7 to 21.5, 111.0 to 21.5,
        113.0 to 22.2, 114.2 to 22.3, 116.5 to 22.9, 117.5 to 23.6, 119.0 to 25.2, 119.8 to 26.5, 120.5 to 27.5,
        121.5 to 28.8, 121.9 to 30.0, 121.9 to 31.0, 120.9 to 32.5, 120.3 to 34.3, 119.3 to 35.0, 120.3 to 36.0,
        121.0 to 36.6, 122.6 to 37.4, 121.5 to 37.5, 120.0 to 37.4, 119.0 to 37.2, 118.0 to 38.0, 117.6 to 38.7,
        118.5 to 39.2, 119.5 to 39.8, 121.0 to 40.8, 122.2 to 40.5, 121.9 to 39.5, 121.2 to 38.8, 122.5 to 39.3,
        124.2 to 39.9, 125.2 to 38.0, 126.5 to 37.4, 126.3 to 36.0, 126.5 to 34.5, 127.5 to 34.6, 129.0 to 35.1,
        129.4 to 36.0, 129.4 to 37.0, 128.5 to 38.5, 127.5 to 39.8, 129.8 to 41.0, 130.5 to 42.5, 140.0 to 42.5,
        140.0 to 15.0,
    )

    /** Islands inside the sea polygon. */
    private val islands = listOf(
        listOf(120.1 to 23.0, 120.7 to 22.0, 121.0 to 22.0, 121.9 to 24.5, 121.9 to 25.3, 121.0 to 25.1, 120.2 to 24.0),
        listOf(108.6 to 19.2, 109.5 to 18.2, 110.5 to 18.5, 111.0 to 19.7, 110.5 to 20.1, 109.2 to 20.0),
    )

    fun isLand(lon: Double, lat: Double): Boolean = !inside(sea, lon, lat) || islands.any { inside(it, lon, lat) }

    private fun inside(polygon: List<Pair<Double, Double>>, x: Double, y: Double): Boolean {
        var result = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val (xi, yi) = polygon[i]
            val (xj, yj) = polygon[j]
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) result = !result
            j = i
        }
        return result
    }

    /** The main rivers, each as a polyline of (lon, lat). */
    private val rivers = listOf(
        // Yangtze: from the plateau through the Sichuan basin and the Gorges to the sea
        listOf(96.0 to 33.5, 98.5 to 31.5, 99.5 to 28.5, 100.5 to 26.5, 102.5 to 26.2, 104.6 to 28.8, 106.5 to 29.6,
            108.0 to 30.6, 110.5 to 31.0, 111.5 to 30.5, 112.5 to 30.0, 114.3 to 30.6, 116.0 to 29.8, 117.5 to 30.8,
            118.8 to 32.1, 120.3 to 32.0, 121.5 to 31.5),
        // Yellow River: Qinghai, Lanzhou, the Ordos loop, Tongguan, the plain
        listOf(98.0 to 34.8, 101.5 to 35.8, 103.8 to 36.1, 105.5 to 37.5, 106.5 to 39.0, 107.5 to 40.8, 110.0 to 40.6,
            111.0 to 39.5, 110.5 to 37.0, 110.4 to 34.6, 112.5 to 34.9, 114.5 to 34.9, 116.0 to 35.8, 117.5 to 36.7,
            118.9 to 37.7),
        // Wei River to Chang'an
        listOf(104.5 to 34.8, 107.0 to 34.4, 108.9 to 34.4, 110.2 to 34.6),
        // Han River
        listOf(106.5 to 33.1, 109.0 to 32.7, 111.5 to 32.4, 112.2 to 31.0, 114.2 to 30.6),
        // Huai River
        listOf(113.2 to 32.4, 115.0 to 32.4, 117.0 to 33.0, 118.5 to 33.3, 119.5 to 33.0),
        // Xiang and Gan rivers to the lakes
        listOf(111.0 to 25.5, 112.6 to 27.0, 112.9 to 28.2, 113.0 to 29.3),
        listOf(115.0 to 25.8, 115.2 to 27.5, 115.9 to 28.7, 116.2 to 29.5),
        // Pearl River (Xi Jiang)
        listOf(104.5 to 24.8, 107.5 to 23.8, 110.3 to 23.5, 112.0 to 23.1, 113.3 to 23.1, 113.6 to 22.4),
        // Min River (Fujian)
        listOf(117.5 to 26.8, 118.5 to 26.6, 119.3 to 26.0),
        // Hai River plain and the Grand Canal's northern reach
        listOf(114.5 to 38.0, 116.0 to 38.8, 117.2 to 39.1, 117.7 to 38.9),
        // Liao, Songhua and Amur
        listOf(118.5 to 43.0, 121.0 to 42.5, 122.5 to 41.5, 122.2 to 40.7),
        listOf(126.5 to 42.5, 126.5 to 44.5, 125.5 to 45.5, 127.0 to 45.8, 130.0 to 47.0),
        listOf(121.5 to 53.0, 124.5 to 52.5, 127.5 to 49.8, 130.5 to 48.0),
    )

    /** Distance in degrees to the nearest main river. */
    fun riverDistance(lon: Double, lat: Double): Double = rivers.minOf { line ->
        line.zipWithNext().minOf { (a, b) -> segmentDistance(lon, lat, a, b) }
    }

    private fun segmentDistance(x: Double, y: Double, a: Pair<Double, Double>, b: Pair<Double, Double>): Double {
        val dx = b.first - a.first
        val dy = b.second - a.second
        val t = (((x - a.first) * dx + (y - a.second) * dy) / (dx * dx + dy * dy)).coerceIn(0.0, 1.0)
        return hypot(x - a.first - t * dx, y - a.second - t * dy)
    }

    // The tables are built last, after the model they are computed from.

    /** One line per grid cell: eight comma-separated ints. */
    @JvmField
    val indices: String = (0 until ROWS).flatMap { y ->
        (0 until COLUMNS).map { x -> cell(ORIGIN_LON + x / 2.0, ORIGIN_LAT + y / 2.0).joinToString(",") }
    }.joinToString("\n")

    /** The fixed points of the built-in scenario (ScenarioBuilder): id,lon,lat,values. */
    @JvmField
    val references: String = listOf(
        "city-r0" to (109.0 to 30.0), "city-r1" to (102.0 to 35.0), "city-r2" to (114.0 to 25.0),
        "city-r3" to (110.0 to 41.0), "ruin-r0" to (111.0 to 31.0), "neighbor-city-0" to (123.0 to 33.0),
        "neighbor-city-1" to (104.0 to 46.0), "neighbor-city-2" to (119.0 to 40.0),
    ).joinToString("\n") { (id, at) -> "$id,${at.first},${at.second}," + cell(at.first, at.second).joinToString(",") }
}
