/*
 * Preview is PolicyPlan (ModelAliases) under the names the order preview uses: impact is the explanation, and live is
 * the fallback flag (a panel order's preview has live = false; a summary-only preview has live = true).
 */
package app.chronicle.model

val PolicyPlan.impact: String get() = explanation

val PolicyPlan.live: Boolean get() = fallback
