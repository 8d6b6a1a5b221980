/*
 * Converts Evidence to and from a kotlinx.serialization structure with four required elements.
 * Encoding writes every element in index order. Decoding accepts elements in any order the format
 * gives and records each one seen in a bitmask. After the loop it rejects the input if any element
 * is missing, and it rejects any unknown index while reading. childSerializers lists one
 * serializer per element, in the same order as the descriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object EvidenceSerializer : GeneratedSerializer<Evidence> {
    /**
     * The order of elements fixes indices 0 to 3. serialize, deserialize and childSerializers all
     * use these indices, so reordering one place alone breaks the mapping.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.Evidence") {
        element<String>("id", isOptional = false)
        element<String>("label", isOptional = false)
        element<Int>("strength", isOptional = false)
        element<Boolean>("authentic", isOptional = false)
    }

    /**
     * Every element is written on every call, because none has a default that could be skipped.
     */
    override fun serialize(encoder: Encoder, value: Evidence) {
        val output = encoder.beginStructure(descriptor)
        val descriptor = descriptor
        output.encodeStringElement(descriptor, 0, value.id)
        output.encodeStringElement(descriptor, 1, value.label)
        output.encodeIntElement(descriptor, 2, value.strength)
        output.encodeBooleanElement(descriptor, 3, value.authentic)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Evidence {
        val input = decoder.beginStructure(descriptor)
        val descriptor = descriptor
        var id: String? = null
        var label: String? = null
        var strength = 0
        var authentic = false
        // Bit n is set once element n has been read. For example, reading id and strength leaves
        // 0b101.
        var index = 0
        var continueLoop = true
        while (continueLoop) {
            // Returns the next index present in the input, or DECODE_DONE. A repeated index
            // overwrites the earlier value.
            when (val element = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> continueLoop = false
                0 -> id = input.decodeStringElement(descriptor, 0).also { index = index or 0b1 }
                1 -> label = input.decodeStringElement(descriptor, 1).also { index = index or 0b10 }
                2 -> {
                    strength = input.decodeIntElement(descriptor, 2)
                    index = index or 0b100
                }
                3 -> {
                    authentic = input.decodeBooleanElement(descriptor, 3)
                    index = index or 0b1000
                }
                else -> throw UnknownFieldException(element)
            }
        }
        input.endStructure(descriptor)
        // Every element of Evidence is required.
        if (index != 0b1111) {
            // Names the elements whose bits are clear. For example, index 0b1011 has bit 2 clear,
            // which gives ["strength"].
            throw MissingFieldException(
                (0 until descriptor.elementsCount)
                    .filter { (index and (1 shl it)) == 0 }
                    .map { descriptor.getElementName(it) },
                descriptor.serialName,
            )
        }
        // The `!!` cannot fail here, because bits 0 and 1 being set means id and label were
        // assigned.
        return Evidence(
            id = id!!,
            label = label!!,
            strength = strength,
            authentic = authentic,
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Boolean.serializer(),
    )
}
