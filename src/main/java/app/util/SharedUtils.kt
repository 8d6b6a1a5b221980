/*
 * Raises the local forces a realm's towns keep (World.localDefense): every town has one local unit
 * at home (县兵 in a county, 府卫 in a prefecture city, 卫营 in a region seat), and every state
 * (two prefectures, CountyHelper.buildStateId) has one 州军 stationed at its first prefecture city.
 * Units that already exist are kept as they are, so calling it again after a new town is founded
 * adds only that town's unit. New units start without a commander (-1); appointments fill posts.
 * A world without stored towns (a new one) first gets its towns (CityRules.syncSettlements).
 */
package app.util

import app.chronicle.model.CityCatalog
import app.chronicle.model.CityRules
import app.chronicle.model.CountyHelper
import app.chronicle.model.Garrison
import app.chronicle.model.World

object SharedUtils {
    /** Starting strength of a new unit, by kind. */
    val startingSoldiers = mapOf("县兵" to 200, "府卫" to 800, "卫营" to 2_000, "州军" to 3_000)

    fun localKind(rank: String): String = when (rank) {
        "县城" -> "县兵"
        "府城" -> "府卫"
        else -> "卫营"
    }

    fun populateGarrisons(realm: World): World {
        // A world whose towns are not stored yet (a new one) has them registered first
        // (CityRules.syncSettlements), so that each of them gets its unit.
        val world = if (realm.towns.isEmpty()) CityRules.syncSettlements(realm) else realm
        val units = world.localDefense.units
        val added = ArrayList<Garrison>()
        for (town in world.towns) {
            if (units.any { it.home == town.id && it.kind != "州军" }) continue
            val kind = localKind(town.rank)
            added += Garrison(
                id = "garrison-${town.id}",
                name = "${town.name}$kind",
                kind = kind,
                home = town.id,
                soldiers = startingSoldiers.getValue(kind),
            )
        }
        // One 州军 per state whose prefecture cities are towns of this world.
        val seats = CityCatalog.cities.filter { seed -> seed.rank == "府城" && world.towns.any { it.id == seed.id } }
        for ((stateId, stateSeats) in seats.groupBy { CountyHelper.buildStateId(it) }) {
            if (units.any { it.kind == "州军" && it.state == stateId }) continue
            if (world.regions.getOrNull(stateSeats.first().region) == null) continue
            added += Garrison(
                id = "militia-$stateId",
                name = "${CountyHelper.resolveRegionName(stateId, world)}州军",
                kind = "州军",
                home = stateSeats.first().id,
                state = stateId,
                soldiers = startingSoldiers.getValue("州军"),
            )
        }
        if (added.isEmpty() && world.localDefense.initialized) return world
        return world.copy(localDefense = world.localDefense.copy(units = units + added, initialized = true))
    }
}

/** A loaded or new world with its local forces raised (SharedUtils.populateGarrisons). */
fun World.populateGarrisons(): World = SharedUtils.populateGarrisons(this)
