/*
 * The checks and queries GameViewModel runs on a world between the rules and the save: the
 * invariants a world must keep before it is written, whether an unread major report holds time,
 * the Outcome of a change made outside a command (a save migration), and the provinces a target
 * may name.
 */
package cn.bratedex.core

import app.chronicle.model.ActionLabels
import app.chronicle.model.CityRules
import app.chronicle.model.Outcome
import app.chronicle.model.Town
import app.chronicle.model.TurnEngine
import app.chronicle.model.World

object Invariants {
    /** Throws IllegalArgumentException when [world] breaks an invariant of the rules. */
    fun verify(world: World) = ActionLabels.verify(world)
}

object Reports {
    /**
     * A major report (a royal warning, a succession ...) raises chronicle.pauseSerial; it stays
     * unread until the player acknowledges it in 剧情, and with autoPause on it holds time.
     */
    fun hasUnreadMajor(world: World): Boolean =
        world.chronicle.autoPause && world.chronicle.pauseSerial > world.chronicle.acknowledged
}

object Resolver {
    /** The Outcome of changing [before] into [after]: the next revision and its history entry. */
    fun outcome(before: World, after: World, title: String, logs: List<String>, events: List<String>): Outcome =
        TurnEngine.buildTurnResult(before, after, title, logs, events)
}

object WorldQueries {
    /** The world's settlements (towns and counties), the places a target id may name. */
    fun provinces(world: World): List<Town> = CityRules.listSettlements(world)
}
