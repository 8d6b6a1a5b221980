/*
 * Reads and writes StudyCourse as an eight-element structure: seven integers followed by the phase
 * string. The descriptor fixes element order and optionality, and deserialize, serialize and
 * childSerializers all follow that same order, so an element that is added or moved must change in
 * all four places. Reading collects each value and sets one mask bit per index, then hands the
 * eight values to the StudyCourse constructor, with defaults for absent optional elements. Writing skips optional elements
 * that hold their default unless the format asks for defaults.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object StudyCourseSerializer : GeneratedSerializer<StudyCourse> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.StudyCourse", this, 8).also { descriptor ->
        descriptor.addElement("person", false)
        // true marks destination, score and phase as optional; the other five elements are
        // required.
        descriptor.addElement("destination", true)
        descriptor.addElement("remaining", false)
        descriptor.addElement("duration", false)
        descriptor.addElement("travel", false)
        descriptor.addElement("returnDays", false)
        descriptor.addElement("score", true)
        descriptor.addElement("phase", true)
    }

    override fun deserialize(decoder: Decoder): StudyCourse {
        val composite = decoder.beginStructure(descriptor)
        // Unread integers stay 0 and phase stays null; the mask, not these values, shows which
        // elements were present.
        var field0 = 0
        var field1 = 0
        var field2 = 0
        var field3 = 0
        var field4 = 0
        var field5 = 0
        var field6 = 0
        var field7: String? = null
        var mask0 = 0
        var index = 0
        while (true) {
            // A return of -1 means no elements remain; indices outside 0 to 7 throw
            // UnknownFieldException.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> {
                    field0 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 0)
                }
                1 -> {
                    field1 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 1)
                }
                2 -> {
                    field2 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 2)
                }
                3 -> {
                    field3 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 3)
                }
                4 -> {
                    field4 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 4)
                }
                5 -> {
                    field5 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 5)
                }
                6 -> {
                    field6 = composite.decodeIntElement(descriptor, index)
                    mask0 = mask0 or (1 shl 6)
                }
                7 -> {
                    field7 = composite.decodeStringElement(descriptor, index)
                    mask0 = mask0 or (1 shl 7)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // For input holding only person and remaining, mask0 is bit 0 plus bit 2, giving 5.
        return StudyCourse(
            field0,
            if ((mask0 and (1 shl 1)) != 0) field1 else -1,
            field2,
            field3,
            field4,
            field5,
            field6,
            field7 ?: "赴学"
        )
    }

    override fun serialize(encoder: Encoder, value: StudyCourse) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeIntElement(descriptor, 0, value.person)
        // With defaults not requested, a destination of -1 is omitted and a destination of 4 is
        // written. If these compared literals differ from what StudyCourse supplies for a missing
        // element, an omitted value would read back differently.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.destination != -1) {
            composite.encodeIntElement(descriptor, 1, value.destination)
        }
        composite.encodeIntElement(descriptor, 2, value.remaining)
        composite.encodeIntElement(descriptor, 3, value.duration)
        composite.encodeIntElement(descriptor, 4, value.travel)
        composite.encodeIntElement(descriptor, 5, value.returnDays)
        if (composite.shouldEncodeElementDefault(descriptor, 6) || value.score != 0) {
            composite.encodeIntElement(descriptor, 6, value.score)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 7) || value.phase != "赴学") {
            composite.encodeStringElement(descriptor, 7, value.phase)
        }
        composite.endStructure(descriptor)
    }

    /**
     * The order must match the descriptor: seven Int serializers for elements 0 to 6, then String
     * for phase.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), String.serializer())
}
