/*
 * The map scenario of a world as the canal survey reads it: the world's scenario, built once by
 * ScenarioBuilder; its landmarks are the scenario's fixed points.
 */
package game

import app.chronicle.model.ScenarioBuilder
import app.chronicle.model.World

object MapScenario {
    fun forWorld(world: World): app.chronicle.model.MapScenario = ScenarioBuilder.getOrBuildScenario(world)
}
