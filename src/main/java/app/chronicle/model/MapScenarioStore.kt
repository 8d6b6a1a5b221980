/*
 * Keeps the map scenario last built for each world (keyed by the world's name and seed), so that
 * building the same scenario again hands back the instance already kept: readers that compare by
 * identity (the map view) then see no change. A different scenario replaces the kept one. At most
 * MAX_WORLDS worlds are kept; the oldest is dropped first.
 */
package app.chronicle.model

object MapScenarioStore {
    const val MAX_WORLDS = 8

    private val kept = LinkedHashMap<String, MapScenario>()

    private fun key(w: World) = "${w.name}\u0000${w.seed}"

    /** Keeps the scenario for the world and returns the kept instance (the earlier one when equal). */
    @Synchronized
    fun store(w: World, scenario: MapScenario): MapScenario {
        val key = key(w)
        val earlier = kept.remove(key)
        val result = if (earlier == scenario) earlier else scenario
        kept[key] = result
        while (kept.size > MAX_WORLDS) kept.remove(kept.keys.first())
        return result
    }

}
