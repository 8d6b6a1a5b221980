/*
 * The court's part of TurnEngine's day and quarter, and the decree types TurnEngine times as court
 * business. The royal decrees (GUARD_FUND, ROYAL_AUDIT, DESIGNATE_HEIR ...) are RoyalEvents'
 * actions; each day the security warning of the period is checked and a due warning or mission is
 * settled; each quarter the covert services' infiltration threat grows and may turn to sabotage.
 */
package app.chronicle.model

/** The court decree types (RoyalEvents.actionLabels' keys), timed in TurnEngine.baseDays. */
val CourtRules.commands: Set<String> get() = RoyalEvents.actionKeys

/**
 * Once a day: schedules the period's security warning when the risk calls for one (at most once
 * per period), then settles any warning or royal mission that has come due.
 */
fun CourtRules.daily(world: World, events: MutableList<String>): World =
    RoyalEvents.resolveThreat(RoyalEvents.checkRoyalWarning(world, events), events)

/** Once a quarter: the infiltration threat rises with corruption and war, sabotage at 75 or more. */
fun CourtRules.quarterly(world: World, events: MutableList<String>): World =
    OrgActionRules.applyInfiltrationThreat(world, events)
