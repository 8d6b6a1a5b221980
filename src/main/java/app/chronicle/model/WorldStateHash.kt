/*
 * A hash of the whole world snapshot. Every part of World is a value (data classes, lists, maps,
 * strings and the value-hashed Java Nation and Academy), so the same state always gives the same
 * hash and any change of state gives another; FamilyRules mixes it into its deterministic roll.
 */
package app.chronicle.model

fun World.stateHash(): Int = hashCode()
