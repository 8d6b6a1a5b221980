/*
 * Converts TerrainProfile to and from a structured format through an explicit serializer. The
 * descriptor fixes eleven named elements and their indices, and childSerializers lists one
 * serializer per index in the same order. serialize writes each field at its index, and
 * deserialize reads the fields back in whatever order the decoder yields them. A bit mask tracks
 * which required fields arrived, while coast and land are skipped on output when they hold their
 * defaults and refilled from those defaults on input. The same element index must mean the same
 * field in all four places, so any change to TerrainProfile has to be made in each.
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
object TerrainProfileSerializer : GeneratedSerializer<TerrainProfile> {
        /**
         * Element order here defines the indices 0 to 10 used by serialize and deserialize; only
         * coast and land are optional, so a decoder may leave them out.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.TerrainProfile") {
            element<String>("kind")
            element<Int>("height")
            element<Int>("slope")
            element<Int>("water")
            element<Int>("fertility")
            element<Int>("timber")
            element<Int>("iron")
            element<Int>("coal")
            element<Int>("stone")
            element<Boolean>("coast", isOptional = true)
            element<Boolean>("land", isOptional = true)
        }

        /**
         * One serializer per element, in descriptor order: String for kind, Int for the eight
         * numeric fields, Boolean for coast and land.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Boolean.serializer(),
            Boolean.serializer()
        )

        override fun serialize(encoder: Encoder, value: TerrainProfile) {
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.kind)
                encodeIntElement(descriptor, 1, value.height)
                encodeIntElement(descriptor, 2, value.slope)
                encodeIntElement(descriptor, 3, value.water)
                encodeIntElement(descriptor, 4, value.fertility)
                encodeIntElement(descriptor, 5, value.timber)
                encodeIntElement(descriptor, 6, value.iron)
                encodeIntElement(descriptor, 7, value.coal)
                encodeIntElement(descriptor, 8, value.stone)
                // coast is written only when the format asks for defaults or it differs from
                // false; with defaults off, false is omitted and deserialize restores it from its
                // initial value.
                if (shouldEncodeElementDefault(descriptor, 9) || value.coast) encodeBooleanElement(descriptor, 9, value.coast)
                // The test is inverted for land because its default is true: land = false is
                // always written, land = true only when defaults are requested.
                if (shouldEncodeElementDefault(descriptor, 10) || !value.land) encodeBooleanElement(descriptor, 10, value.land)
            }
        }

        /**
         * Decodes elements until DECODE_DONE, so field order in the input does not matter; a
         * repeated element overwrites the earlier value and sets the same mask bit again.
         */
        override fun deserialize(decoder: Decoder): TerrainProfile = decoder.decodeStructure(descriptor) {
            var kind: String? = null
            var height = 0
            var slope = 0
            var water = 0
            var fertility = 0
            var timber = 0
            var iron = 0
            var coal = 0
            var stone = 0
            // These starting values equal the constructor defaults, so an absent coast or land
            // yields false and true.
            var coast = false
            var land = true
            // Bit n is set when element n is read; for example, reading kind and height gives
            // 0b11.
            var mask = 0
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        kind = decodeStringElement(descriptor, 0)
                        mask = mask or 0b1
                    }
                    1 -> {
                        height = decodeIntElement(descriptor, 1)
                        mask = mask or 0b10
                    }
                    2 -> {
                        slope = decodeIntElement(descriptor, 2)
                        mask = mask or 0b100
                    }
                    3 -> {
                        water = decodeIntElement(descriptor, 3)
                        mask = mask or 0b1000
                    }
                    4 -> {
                        fertility = decodeIntElement(descriptor, 4)
                        mask = mask or 0b10000
                    }
                    5 -> {
                        timber = decodeIntElement(descriptor, 5)
                        mask = mask or 0b100000
                    }
                    6 -> {
                        iron = decodeIntElement(descriptor, 6)
                        mask = mask or 0b1000000
                    }
                    7 -> {
                        coal = decodeIntElement(descriptor, 7)
                        mask = mask or 0b10000000
                    }
                    8 -> {
                        stone = decodeIntElement(descriptor, 8)
                        mask = mask or 0b100000000
                    }
                    9 -> {
                        coast = decodeBooleanElement(descriptor, 9)
                        mask = mask or 0b1000000000
                    }
                    10 -> {
                        land = decodeBooleanElement(descriptor, 10)
                        mask = mask or 0b10000000000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            // Only the first nine fields are required; coast and land fall back to their defaults.
            if ((mask and 0b111111111) != 0b111111111) throwMissingFieldException(mask, 0b111111111, descriptor)
            // kind is non-null here because bit 0 is among the required bits checked above.
            TerrainProfile(kind!!, height, slope, water, fertility, timber, iron, coal, stone, coast, land)
        }
    }
