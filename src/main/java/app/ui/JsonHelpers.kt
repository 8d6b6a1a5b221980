/*
 * Small readers for loosely typed JSON (the map tables): an array of ints, a string, and a number
 * with a fallback. A missing or null element reads as "" or the fallback.
 */
package app.ui

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive

object JsonHelpers {
    fun JsonArray.ints(): List<Int> = map { it.jsonPrimitive.int }

    fun JsonElement?.str(): String = (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: ""

    fun JsonElement?.d(fallback: Double): Double = (this as? JsonPrimitive)?.doubleOrNull ?: fallback
}
