/*
 * Converts Journey values to and from kotlinx.serialization formats using twelve indexed elements.
 * The first eight are required. The last four (spentDays, exposure, revealed, location) are
 * optional, and the writer leaves them out when they equal fixed comparison values. The reader
 * fills local placeholders as indices arrive and records every index it saw in a bit mask. The
 * Journey constructor then receives all twelve values. The element indices
 * must agree across the descriptor, serialize, deserialize and childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object JourneySerializer : GeneratedSerializer<Journey> {
        /**
         * Indices 0–7 are marked required and 8–11 optional. The optional flag is what lets a
         * format accept input in which those four keys are missing.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("cn.bratedex.core.Journey", this, 12).apply {
                addElement("region",
                    false)
                addElement("mode",
                    false)
                addElement("disguise",
                    false)
                addElement("companion",
                    false)
                addElement("regent",
                    false)
                addElement("objective",
                    false)
                addElement("budgetDays",
                    false)
                addElement("remainingTravel",
                    false)
                addElement("spentDays",
                    true)
                addElement("exposure",
                    true)
                addElement("revealed",
                    true)
                addElement("location",
                    true)
            }

        /**
         * Elements 0–7 are always written in index order. Each of 8–11 is written only if the
         * format asks for defaults or the value differs from its comparison value.
         */
        override fun serialize(encoder: Encoder, value: Journey) {
            val structure = encoder.beginStructure(descriptor)
            structure.encodeIntElement(descriptor,
                0, value.region)
            structure.encodeStringElement(descriptor,
                1, value.mode)
            structure.encodeStringElement(descriptor,
                2, value.disguise)
            structure.encodeIntElement(descriptor,
                3, value.companion)
            structure.encodeIntElement(descriptor,
                4, value.regent)
            structure.encodeStringElement(descriptor,
                5, value.objective)
            structure.encodeIntElement(descriptor,
                6, value.budgetDays)
            structure.encodeIntElement(descriptor,
                7, value.remainingTravel)
            // A spentDays of 0 is skipped unless defaults are requested, and any other number is
            // written.
            if (structure.shouldEncodeElementDefault(descriptor,
                    8) || value.spentDays != 0) {
                structure.encodeIntElement(descriptor,
                    8, value.spentDays)
            }
            // The exposure check works the same way as spentDays: 0 is omitted and every other
            // value is encoded.
            if (structure.shouldEncodeElementDefault(descriptor,
                    9) || value.exposure != 0) {
                structure.encodeIntElement(descriptor,
                    9, value.exposure)
            }
            // The boolean itself is the test, so revealed = true is always written and false
            // appears only when defaults are encoded.
            if (structure.shouldEncodeElementDefault(descriptor,
                    10) || value.revealed) {
                structure.encodeBooleanElement(descriptor,
                    10, value.revealed)
            }
            // The location is compared with the fixed string literal and omitted when equal. Any
            // other text, including an empty string, is written.
            if (structure.shouldEncodeElementDefault(descriptor,
                    11) || value.location != "\u9a7f\u9053") {
                structure.encodeStringElement(descriptor,
                    11, value.location)
            }
            structure.endStructure(descriptor)
        }

        /**
         * This array is positional and must match descriptor indices 0–11. It lists one Boolean
         * serializer for revealed and plain Int and String serializers for the rest.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(IntSerializer,
                StringSerializer, StringSerializer, IntSerializer, IntSerializer,
                StringSerializer, IntSerializer, IntSerializer, IntSerializer,
                IntSerializer, BooleanSerializer, StringSerializer)

        override fun deserialize(decoder: Decoder): Journey {
            var region: Int
            var mode: String
            var disguise: String
            var companion: Int
            var regent: Int
            var objective: String
            var budgetDays: Int
            var remainingTravel: Int
            var spentDays: Int
            var exposure: Int
            var revealed: Boolean
            var location: String
            // Bit (1 shl index) is set for each element read. When all twelve are present the mask
            // is 4095 (0xFFF). When only the required eight are read it is 255.
            var isNew = 0
            var dynamics = 1
            region = 0
            mode = ""
            disguise = ""
            companion = 0
            regent = 0
            objective = ""
            budgetDays = 0
            remainingTravel = 0
            spentDays = 0
            exposure = 0
            revealed = false
            // The placeholder here is the same literal that serialize compares against. If
            // location is absent, that literal is what goes to the constructor, with bit 2048
            // clear.
            location = "\u9a7f\u9053"
            val structure = decoder.beginStructure(descriptor)
            // The loop ends only on the -1 index. Elements may arrive out of order or repeat, with
            // the last one winning. Unknown indices throw.
            while (dynamics != 0) {
                when (val index = structure.decodeElementIndex(descriptor)) {
                    -1 -> dynamics = 0
                    0 -> {
                        region = structure.decodeIntElement(descriptor,
                            0)
                        isNew = isNew or 1
                    }
                    1 -> {
                        mode = structure.decodeStringElement(descriptor,
                            1)
                        isNew = isNew or 2
                    }
                    2 -> {
                        disguise = structure.decodeStringElement(descriptor,
                            2)
                        isNew = isNew or 4
                    }
                    3 -> {
                        companion = structure.decodeIntElement(descriptor,
                            3)
                        isNew = isNew or 8
                    }
                    4 -> {
                        regent = structure.decodeIntElement(descriptor,
                            4)
                        isNew = isNew or 16
                    }
                    5 -> {
                        objective = structure.decodeStringElement(descriptor,
                            5)
                        isNew = isNew or 32
                    }
                    6 -> {
                        budgetDays = structure.decodeIntElement(descriptor,
                            6)
                        isNew = isNew or 64
                    }
                    7 -> {
                        remainingTravel = structure.decodeIntElement(descriptor,
                            7)
                        isNew = isNew or 128
                    }
                    8 -> {
                        spentDays = structure.decodeIntElement(descriptor,
                            8)
                        isNew = isNew or 256
                    }
                    9 -> {
                        exposure = structure.decodeIntElement(descriptor,
                            9)
                        isNew = isNew or 512
                    }
                    10 -> {
                        revealed = structure.decodeBooleanElement(descriptor,
                            10)
                        isNew = isNew or 1024
                    }
                    11 -> {
                        location = structure.decodeStringElement(descriptor,
                            11)
                        isNew = isNew or 2048
                    }
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
            // Must follow the loop so the decoder's structure is closed after the done signal.
            structure.endStructure(descriptor)
            // The values go in descriptor order.
            return Journey(region, mode, disguise, companion, regent, objective,
                budgetDays, remainingTravel, spentDays, exposure, revealed, location)
        }
    }
