/*
 * Plain record of an order: id, command, remaining days and escrow amount.
 */
package app.chronicle.model

import kotlinx.serialization.Serializable

@Serializable(with = PendingOrderSerializer::class)
data class PendingOrder(val id: Long, val command: Command, val remainingDays: Int, val escrow: Long) {
    companion object
}
