/*
 * How hard the road between two places is, as a percentage of the plain journey: 100 on level
 * ground, more over slopes, rivers and coast (MapRules.routeScore). TurnEngine scales an army's or
 * a levy's marching days by it.
 */
package app.chronicle.model

object Routes {
    fun travelFactor(w: World, from: String, to: String): Int = MapRules.routeScore(w, from, to)
}
