/*
 * The terrain tables of GeoData in the JSON form MapRules reads: "terrain" holds one object per fixed
 * map point ({"id", "lon", "lat", "i": [eight values]}) and "grid" one array of eight values per
 * half-degree cell, in GeoData's row-major order. Built once, on first use.
 */
package app.chronicle.model

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

object GridData {
    val art: JsonObject by lazy {
        val terrain = GeoData.references.lines().filter { it.isNotBlank() }.map { line ->
            val parts = line.split(',')
            buildJsonObject {
                put("id", parts[0])
                put("lon", parts[1].toDouble())
                put("lat", parts[2].toDouble())
                put("i", ints(parts.drop(3)))
            }
        }
        val grid = GeoData.indices.lines().filter { it.isNotBlank() }.map { line -> ints(line.split(',')) }
        JsonObject(mapOf("terrain" to JsonArray(terrain), "grid" to JsonArray(grid)))
    }

    private fun ints(values: List<String>) = JsonArray(values.map { JsonPrimitive(it.toInt()) })
}
