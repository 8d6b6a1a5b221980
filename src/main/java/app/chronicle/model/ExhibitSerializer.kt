/*
 * Converts Exhibit to and from a structured format through an explicit serializer, using eight
 * elements whose indices agree across the descriptor, childSerializers, serialize and deserialize.
 * The four strings, source and authentic are always written and are required on input. verified
 * and coerced are written only when true or when the format asks for defaults, and read back as
 * false when missing. deserialize accepts elements in any order, records each one in a bit mask
 * and rejects input lacking any of the first six.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object ExhibitSerializer : GeneratedSerializer<Exhibit> {
        /**
         * The two optional flags come last, so the required elements form the contiguous indices 0
         * to 5 checked by the mask 0b111111.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.Exhibit") {
            element<String>("id")
            element<String>("kind")
            element<String>("title")
            element<String>("detail")
            element<Int>("source")
            element<Boolean>("authentic")
            element<Boolean>("verified", isOptional = true)
            element<Boolean>("coerced", isOptional = true)
        }

        /**
         * Order must match the descriptor: four String serializers, one Int for source, then three
         * Booleans.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Boolean.serializer(),
            Boolean.serializer()
        )

        override fun serialize(encoder: Encoder, value: Exhibit) {
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.id)
                encodeStringElement(descriptor, 1, value.kind)
                encodeStringElement(descriptor, 2, value.title)
                encodeStringElement(descriptor, 3, value.detail)
                encodeIntElement(descriptor, 4, value.source)
                encodeBooleanElement(descriptor, 5, value.authentic)
                // With defaults off, a false verified or coerced is dropped from the output; since
                // deserialize also starts both at false, the round trip still yields the same
                // value.
                if (shouldEncodeElementDefault(descriptor, 6) || value.verified) encodeBooleanElement(descriptor, 6, value.verified)
                if (shouldEncodeElementDefault(descriptor, 7) || value.coerced) encodeBooleanElement(descriptor, 7, value.coerced)
            }
        }

        override fun deserialize(decoder: Decoder): Exhibit = decoder.decodeStructure(descriptor) {
            var id: String? = null
            var kind: String? = null
            var title: String? = null
            var detail: String? = null
            var source = 0
            // authentic starts at false only as a placeholder; it is required, so a missing
            // authentic fails the mask check rather than decoding as false.
            var authentic = false
            var verified = false
            var coerced = false
            // For example, input with every field except title sets all bits but bit 2, so mask
            // and 0b111111 is 0b111011 and the required check throws.
            var mask = 0
            while (true) {
                // An index outside 0 to 7 raises UnknownFieldException instead of being ignored.
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        id = decodeStringElement(descriptor, 0)
                        mask = mask or 0b1
                    }
                    1 -> {
                        kind = decodeStringElement(descriptor, 1)
                        mask = mask or 0b10
                    }
                    2 -> {
                        title = decodeStringElement(descriptor, 2)
                        mask = mask or 0b100
                    }
                    3 -> {
                        detail = decodeStringElement(descriptor, 3)
                        mask = mask or 0b1000
                    }
                    4 -> {
                        source = decodeIntElement(descriptor, 4)
                        mask = mask or 0b10000
                    }
                    5 -> {
                        authentic = decodeBooleanElement(descriptor, 5)
                        mask = mask or 0b100000
                    }
                    6 -> {
                        verified = decodeBooleanElement(descriptor, 6)
                        mask = mask or 0b1000000
                    }
                    7 -> {
                        coerced = decodeBooleanElement(descriptor, 7)
                        mask = mask or 0b10000000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            // All fields but verified and coerced are required.
            if ((mask and 0b111111) != 0b111111) throwMissingFieldException(mask, 0b111111, descriptor)
            // The four string fields are non-null here because bits 0 to 3 are in the required
            // mask.
            Exhibit(id!!, kind!!, title!!, detail!!, source, authentic, verified, coerced)
        }
    }
