/*
 * Surveys the ground between a canal's two ends: the terrain of nine evenly spaced points along the
 * line (MapRules.sampleRoute) as [steepest slope, river crossings, sea points]. A slope above 85
 * rules the canal out, and the days of work grow with the slope and with every sea point.
 */
package game

import app.chronicle.model.MapRules
import app.chronicle.model.World

object CanalSurvey {
    fun terrainProfile(world: World, from: String, to: String): List<Int> = MapRules.sampleRoute(world, from, to)
}
