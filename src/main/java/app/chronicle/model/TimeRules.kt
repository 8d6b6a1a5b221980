/*
 * The day-by-day clocks of the people around the ruler that belong to no other step of the turn:
 * the household (ages, deaths and pregnancies, FamilyRules.advanceTime) and the courses of study at
 * home and abroad (StudyPlanner.advanceDispatches, one step per day). TurnEngine runs it after the
 * journey and inspection countdowns, so a companion or tutor on the road is already where the
 * journey left them.
 */
package app.chronicle.model

object TimeRules {
    fun advance(w: World, days: Int, events: ArrayList<String>): World {
        var next = FamilyRules.advanceTime(w, days, events)
        repeat(days) { next = StudyPlanner.advanceDispatches(next, events) }
        return next
    }
}
