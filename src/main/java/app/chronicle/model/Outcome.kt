/*
 * Pairs the World produced by a step with its log entry.
 */
package app.chronicle.model

data class Outcome(val world: World, val entry: LogEntry)
