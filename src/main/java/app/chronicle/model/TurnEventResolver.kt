/*
 * Moves construction projects forward by one turn, finishing every project whose days count is at
 * most 1 and adding one message per finished project to the shared events list. Canal,
 * academy-upgrade and city projects go to their own rule helpers, which take and return the whole
 * World. Other project types apply fixed nation and region gains inline. Nation and regions are
 * kept in local variables through the loop and written back into the result at the end, along with
 * the projects still running. appendProjectNote runs last, and only when something finished.
 */
package app.chronicle.model

import app.canal.util.AppHelpers
import app.chronicle.model.ProjectLog.appendProjectNote

object TurnEventResolver {
    fun resolveEvents(world: World, events: ArrayList<String>): World {
        var next = world
        var regions = world.regions
        var nation = world.nation
        // Loops over the input world's project list, so changes made by the handlers below never
        // alter which projects this loop visits.
        world.projects.filter { it.days <= 1 }.forEach { project ->
            if (project.type == "CANAL") {
                // The helper gets the nation and regions built up so far, and its results are
                // copied back into the locals so later iterations and the final copy see them.
                next = AppHelpers.applyCanalProject(next.copy(nation = nation, regions = regions), project, events)
                regions = next.regions
                nation = next.nation
            } else if (project.type == "ACADEMY_UPGRADE") {
                next = StudyPlanner.expandAcademy(next, events)
            } else if (project.type in listOf("CITY_FOUND", "CITY_RESTORE")) {
                next = CityEventRules.completeVerification(next, project, events)
            } else {
                val targetRegion = project.region
                val details = when (project.type) {
                    "FARM" -> {
                        val rawTownGain = 3
                        val rawAgricultureGain = 7
                        // Only towns whose regionIndex equals the project region gain farm, capped
                        // at 100; nation agriculture has no cap here, so 40 becomes 47.
                        val nextTowns = next.towns.map { town ->
                            if (town.regionIndex == targetRegion) town.copy(agriculture = (town.farm + rawTownGain).coerceAtMost(100)) else town
                        }
                        next = next.copy(towns = nextTowns)
                        nation = nation.copy(agriculture = nation.agriculture + rawAgricultureGain)
                        "农业+$rawAgricultureGain"
                    }
                    "FACTORY", "WORKSHOP" -> {
                        // Plants is read by position, so the project region serves as a list index
                        // here.
                        val nextPlants = next.resources.plants.mapIndexed { idx, value ->
                            if (idx == targetRegion) value + 1 else value
                        }
                        next = next.copy(resources = next.resources.copy(plants = nextPlants))
                        val rawIndustryGain = 6
                        val rawCommerceGain = 2
                        nation = nation.copy(industry = nation.industry + rawIndustryGain, commerce = nation.commerce + rawCommerceGain)
                        "工业+$rawIndustryGain、商业+$rawCommerceGain"
                    }
                    else -> {
                        val rawInfrastructureGain = 7
                        val rawCommerceGain = 2
                        nation = nation.copy(infrastructure = nation.infrastructure + rawInfrastructureGain, commerce = nation.commerce + rawCommerceGain)
                        "基建+$rawInfrastructureGain、商业+$rawCommerceGain"
                    }
                }
                // Regions are matched by id against the project region. The +8 is capped, so an
                // industry of 95 ends at 100. The default branch adds nothing to regions.
                regions = regions.map { region ->
                    if (region.id == project.region) {
                        val industryGain = if (project.type in listOf("FACTORY", "WORKSHOP")) 8 else 0
                        val agricultureGain = if (project.type == "FARM") 8 else 0
                        region.copy(
                            industry = (region.industry + industryGain).coerceAtMost(100),
                            agriculture = (region.agriculture + agricultureGain).coerceAtMost(100)
                        )
                    } else {
                        region
                    }
                }
                // The region name is looked up by index in the original world's regions list.
                events += "${world.regions[project.region].name}${CommandCatalog.label(Command(project.type))}竣工：$details（受百分制上限约束）。"
            }
        }
        // Finished projects are dropped and each remaining one loses a day. Quarters are computed
        // from the days before the decrement: 92 days gives (92+88)/90 = 2 quarters for the 91
        // days left, and 91 days gives 1 quarter for the 90 left.
        next = next.copy(
            regions = regions,
            nation = nation,
            // Remaining 90-day quarters are recomputed from the days left after this turn.
            projects = world.projects.filter { it.days > 1 }.map { it.copy(quarters = (it.days + 88) / 90, remainingDays = it.days - 1) }
        )
        // Checks the input world, so the note is added once per turn when any project finished,
        // not once per project.
        if (world.projects.any { it.days <= 1 }) next = appendProjectNote(next)
        return next
    }

    // Names under which these rules read fields that the model holds under another name.
    private val Project.days: Int get() = remainingDays
    private val Project.type: String get() = kind
    /** A town's farming, as the farm project raises it. */
    private val Town.farm: Int get() = agriculture
}
