/*
 * Serializable case ledger holding an enabled flag, a serial counter, a case list and counters
 * that start from fixed defaults.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class CaseBook(
    val enabled: Boolean = false,
    val serial: Int = 0,
    val cases: List<Investigation> = emptyList(),
    val lastSpawn: Int = -1,
    val witnessedRulerAbuse: Int = 0,
    val lastRequest: Int = -30,
)
