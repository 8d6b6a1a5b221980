/*
 * Whether a person is away from their post: on a study course (StudyPlanner.hasDispatch, in any
 * phase including the return trip) or travelling with the ruler as companion or regent. WarRules
 * asks it of an army's commander, who must be at the post to mobilise or fight.
 */
package app.chronicle.model

object DutyChecks {
    fun isBusy(world: World, person: Int): Boolean =
        StudyPlanner.hasDispatch(world, person) ||
            world.journey?.let { it.companion == person || it.regent == person } == true
}
