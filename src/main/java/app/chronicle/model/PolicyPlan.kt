/*
 * What CommandParser and PolicyParser make of a free-text or AI policy: up to three standard
 * commands, the text explaining how the input was read, and fallback, set when part of the input
 * could not be turned into a command and the player should pick a preset action instead.
 */
package app.chronicle.model

data class PolicyPlan(
    val commands: List<Command>,
    val explanation: String,
    val fallback: Boolean,
)
