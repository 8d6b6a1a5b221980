/*
 * The name under which the save loaders raise a world's local forces; the rule is
 * app.util.SharedUtils.populateGarrisons.
 */
package game

import app.chronicle.model.World
import app.util.SharedUtils

fun World.populateGarrisons(): World = SharedUtils.populateGarrisons(this)
