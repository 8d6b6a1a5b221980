/*
 * Other names under which the rules read a Command's fields (the one Command shape: these map onto
 * its fields, they add none). A canal order carries its start town in target and its end town in
 * objective, as a canal Project does.
 */
package app.chronicle.model

/** The command type. */
val Command.kind: String get() = type

/** Start town of a canal order. */
val Command.from: String get() = target

/** End town of a canal order. */
val Command.to: String get() = objective

/** The option picked for a command (a case's route or visit mode). */
val Command.choice: String get() = mode

/** The id a command acts on: a case, an army's city, a queued task (CANCEL_TASK). */
val Command.targetId: String get() = target
val Command.subject: String get() = target

/** The exhibit of a case a command names. */
val Command.exhibitId: String get() = objective

/** An index the command picks: a neighbour ruler, an army's destination region, a study country. */
val Command.targetIndex: Int get() = region
val Command.distance: Int get() = region

/**
 * The named forms under which the rules build a Command: a canal order (kind, from, to) as
 * AppHelpers.buildCanalRoute writes it, and a command on one case or encounter (targetId). Each
 * lands in the one Command shape.
 */
fun Command(kind: String, from: String, to: String, region: Int = 0, days: Int = 30): Command =
    Command(type = kind, region = region, days = days, target = from, objective = to)

fun Command(type: String, targetId: String): Command = Command(type = type, target = targetId)
