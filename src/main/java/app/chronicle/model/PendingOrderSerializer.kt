/*
 * Writes and reads PendingOrder as a four-element structure in which every element is required.
 * serialize always writes all four in index order, passing the command to Command's own
 * serializer. deserialize accepts the elements in any order and records each index it sees in a
 * bitmask. When the input ends, it either builds the order or throws MissingFieldException naming
 * the first absent element. The indices in the descriptor, serialize, deserialize and
 * childSerializers must stay aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object PendingOrderSerializer : GeneratedSerializer<PendingOrder>
{
    /**
     * The count 4 must equal the number of addElement calls; false marks each element as required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.PendingOrder", this, 4)
        .apply {
            addElement("id", false)
            addElement("command", false)
            addElement("remainingDays", false)
            addElement("escrow", false)
        }

    override fun serialize(encoder: Encoder, value: PendingOrder) {
        encoder.encodeStructure(descriptor) {
            encodeLongElement(descriptor, 0, value.id)
            encodeSerializableElement(descriptor, 1, Command.serializer(), value.command)
            encodeIntElement(descriptor, 2, value.remainingDays)
            encodeLongElement(descriptor, 3, value.escrow)
        }
    }

    override fun deserialize(decoder: Decoder): PendingOrder = decoder.decodeStructure(descriptor) {
        var id: Long? = null
        var command: Command? = null
        var remainingDays: Int? = null
        var escrow: Long? = null

        // One bit per element found in the input
        var seenMask = 0
        while (true) {
            // Indices come from the format matching input names against the descriptor; any index
            // outside 0..3 aborts with SerializationException.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = decodeLongElement(descriptor, 0)
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    // The command decoded so far is passed back as the previous value if the
                    // element appears again.
                    command = decodeSerializableElement(descriptor, 1, Command.serializer(), command)
                    seenMask = seenMask or 0x2
                }
                2 -> {
                    remainingDays = decodeIntElement(descriptor, 2)
                    seenMask = seenMask or 0x4
                }
                3 -> {
                    escrow = decodeLongElement(descriptor, 3)
                    seenMask = seenMask or 0x8
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // The checks run in element order, so input that lacks both command and escrow reports
        // command. Example: mask 0xB has bits 0x1, 0x2 and 0x8 set but not 0x4, so remainingDays
        // throws.
        return@decodeStructure PendingOrder(
            id = if ((seenMask and 0x1) == 0) throw MissingFieldException(descriptor.getElementName(0), descriptor.serialName) else id!!,
            command = if ((seenMask and 0x2) == 0) throw MissingFieldException(descriptor.getElementName(1), descriptor.serialName) else command!!,
            remainingDays = if ((seenMask and 0x4) == 0) throw MissingFieldException(descriptor.getElementName(2), descriptor.serialName) else remainingDays!!,
            escrow = if ((seenMask and 0x8) == 0) throw MissingFieldException(descriptor.getElementName(3), descriptor.serialName) else escrow!!
        )
    }

    /**
     * The order matches the element indices; the plugin descriptor derives its element descriptors
     * from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Long.serializer(), Command.serializer(), Int.serializer(), Long.serializer())
}
