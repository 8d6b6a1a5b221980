/*
 * Serializer for Pregnancy in which parent and childName must be present and remainingDays is
 * optional with 270 as its default. serialize always writes the two required elements and writes
 * remainingDays only when it differs from 270 or the encoder wants defaults. deserialize records
 * each required element it reads as a bit in seen and fails after the loop if any is absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object PregnancySerializer : GeneratedSerializer<Pregnancy> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.Pregnancy") {
        element("parent", Int.serializer().descriptor, isOptional = false)
        element("remainingDays", Int.serializer().descriptor, isOptional = true)
        element("childName", String.serializer().descriptor, isOptional = false)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(Int.serializer(), Int.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: Pregnancy) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value.parent)
        // A value of exactly 270 is dropped from output, and deserialize restores it from the same
        // default, so the round trip keeps it.
        if (shouldEncodeElementDefault(descriptor, 1) || value.remainingDays != 270) {
            encodeIntElement(descriptor, 1, value.remainingDays)
        }
        encodeStringElement(descriptor, 2, value.childName)
    }

    override fun deserialize(decoder: Decoder): Pregnancy = decoder.decodeStructure(descriptor) {
        var index = decodeElementIndex(descriptor)
        // bits of the required elements that were read
        var seen = 0
        var parent = 0
        var remainingDays = 270
        var childName: String? = null
        while (index != CompositeDecoder.DECODE_DONE) {
            when (index) {
                0 -> {
                    parent = decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> remainingDays = decodeIntElement(descriptor, 1)
                2 -> {
                    childName = decodeStringElement(descriptor, 2)
                    seen = seen or 4
                }
                else -> throw UnknownFieldException(index)
            }
            index = decodeElementIndex(descriptor)
        }
        // Mask 5 is bit 1 for parent plus bit 4 for childName. Input holding only parent gives
        // seen 1, and 1 and 5 is 1, so the exception names childName as missing.
        if ((seen and 5) != 5) {
            throwMissingFieldException(seen, 5, descriptor)
        }
        // childName is non-null here because reaching this point means bit 4 was set when element
        // 2 was read.
        Pregnancy(
            parent = parent,
            remainingDays = remainingDays,
            childName = childName!!,
        )
    }
}
