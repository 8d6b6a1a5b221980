/*
 * The one deterministic roll of the rules: a number in 0 until bound drawn from a text key and the
 * world seed, so replaying the same world gives the same results (RoyalEvents, CaseRules and the
 * turn's encounters). util.Common.roll and rng.Dice.roll are the same roll under the names their
 * callers use.
 */
package core

import app.chronicle.model.World

/**
 * Both products overflow and wrap as Long arithmetic, and floorMod keeps the result in 0 until
 * bound even when the sum is negative; with bound 100 this is RoyalEvents.percentRoll.
 */
fun seededRoll(bound: Int, key: String, w: World): Int {
    require(bound > 0)
    return Math.floorMod(key.hashCode() * 1442695040888963407L + w.seed * 6364136223846793005L, bound.toLong()).toInt()
}
