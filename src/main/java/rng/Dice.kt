/*
 * The deterministic roll under the name the case rules call it (core.seededRoll).
 */
package rng

import app.chronicle.model.World
import core.seededRoll

object Dice {
    /** A number in 0 until bound, fixed by the key and the world seed. */
    fun roll(bound: Int, key: String, w: World): Int = seededRoll(bound, key, w)
}
