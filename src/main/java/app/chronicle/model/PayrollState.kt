/*
 * Serializable state whose fields all have defaults, so empty input gives zero reserve, empty maps
 * and lastTurn -1.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable
data class PayrollState(
    val reserveLiang: Long = 0L,
    val arrears: Map<String, Long> = emptyMap(),
    val lastTurn: Int = -1,
    val lastPayments: Map<String, Long> = emptyMap(),
)
