/*
 * Pure state effects that each return a copy of GameState with fixed deltas, so they compose
 * without mutating their input; also an agent label formatter and a shared Json configuration.
 */
package app.chronicle.model

import kotlinx.serialization.json.Json

val prestigeAndOrderLoss: (GameState) -> GameState = {
    it.copy(prestige = it.prestige - 3, order = it.order - 5)
}

/**
 * Raising and then lowering taxes restores tax and morale, but leaves loyalty one point lower.
 */
val raiseTaxes: (GameState) -> GameState = {
    it.copy(tax = it.tax + 3, morale = it.morale - 4, loyalty = it.loyalty - 2)
}

val lowerTaxes: (GameState) -> GameState = {
    it.copy(tax = it.tax - 3, morale = it.morale + 4, loyalty = it.loyalty + 1)
}

val intelGain: (GameState) -> GameState = {
    it.copy(prestige = it.prestige + 1, intel = it.intel + 4)
}

val moraleAndPrestigeBoost: (GameState) -> GameState = {
    it.copy(morale = it.morale + 6, prestige = it.prestige + 3)
}

val orderOverFreedom: (GameState) -> GameState = {
    it.copy(order = it.order + 4, freedom = it.freedom - 3)
}

// Unrest never drops below zero.
val calmUnrest: (GameState) -> GameState = {
    it.copy(morale = it.morale + 1, unrest = maxOf(0, it.unrest - 2))
}

val agentLabel: (Agent) -> String = {
    it.name + "\uff08\u80fd\u529b" + it.ability + "\uff09"
}

val json = Json {
    // Decoding skips JSON keys that have no matching property instead of failing.
    ignoreUnknownKeys = true
}
