/*
 * Converts ArmyUnit to and from a structured format through an explicit serializer with eight
 * elements, whose indices match across the descriptor, childSerializers, serialize and
 * deserialize. id, name, region and soldiers are always written and must be present on input.
 * commander, training, morale and supply are optional: they are skipped on output when they equal
 * their defaults of -1, 40, 60 and 70, and refilled with those values when absent. deserialize
 * collects fields in any order and uses a bit mask to confirm the required ones arrived before
 * building the unit.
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
object ArmyUnitSerializer : GeneratedSerializer<ArmyUnit> {
        /**
         * Optional elements sit between required ones, so the required indices are 0, 1, 2 and 4
         * rather than a contiguous run.
         */
        override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.ArmyUnit") {
            element<String>("id")
            element<String>("name")
            element<Int>("region")
            element<Int>("commander", isOptional = true)
            element<Int>("soldiers")
            element<Int>("training", isOptional = true)
            element<Int>("morale", isOptional = true)
            element<Int>("supply", isOptional = true)
        }

        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            String.serializer(),
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer()
        )

        override fun serialize(encoder: Encoder, value: ArmyUnit) {
            encoder.encodeStructure(descriptor) {
                encodeStringElement(descriptor, 0, value.id)
                encodeStringElement(descriptor, 1, value.name)
                encodeIntElement(descriptor, 2, value.region)
                // A commander of -1 matches the constructor default and is left out unless the
                // format asks for defaults; any other value, including 0, is written.
                if (shouldEncodeElementDefault(descriptor, 3) || value.commander != -1) encodeIntElement(descriptor, 3, value.commander)
                encodeIntElement(descriptor, 4, value.soldiers)
                // Each of these comparisons must stay in step with the constructor default and the
                // initial value in deserialize, or a value omitted on write could read back as
                // something else.
                if (shouldEncodeElementDefault(descriptor, 5) || value.training != 40) encodeIntElement(descriptor, 5, value.training)
                if (shouldEncodeElementDefault(descriptor, 6) || value.morale != 60) encodeIntElement(descriptor, 6, value.morale)
                if (shouldEncodeElementDefault(descriptor, 7) || value.supply != 70) encodeIntElement(descriptor, 7, value.supply)
            }
        }

        override fun deserialize(decoder: Decoder): ArmyUnit = decoder.decodeStructure(descriptor) {
            var id: String? = null
            var name: String? = null
            var region = 0
            // These initial values are what an omitted optional element decodes to; for example, a
            // unit stored without morale comes back with 60.
            var commander = -1
            var soldiers = 0
            var training = 40
            var morale = 60
            var supply = 70
            // For a unit with only the four required fields, the mask ends as 0b10111, which
            // passes the check exactly.
            var mask = 0
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        id = decodeStringElement(descriptor, 0)
                        mask = mask or 0b1
                    }
                    1 -> {
                        name = decodeStringElement(descriptor, 1)
                        mask = mask or 0b10
                    }
                    2 -> {
                        region = decodeIntElement(descriptor, 2)
                        mask = mask or 0b100
                    }
                    3 -> {
                        commander = decodeIntElement(descriptor, 3)
                        mask = mask or 0b1000
                    }
                    4 -> {
                        soldiers = decodeIntElement(descriptor, 4)
                        mask = mask or 0b10000
                    }
                    5 -> {
                        training = decodeIntElement(descriptor, 5)
                        mask = mask or 0b100000
                    }
                    6 -> {
                        morale = decodeIntElement(descriptor, 6)
                        mask = mask or 0b1000000
                    }
                    7 -> {
                        supply = decodeIntElement(descriptor, 7)
                        mask = mask or 0b10000000
                    }
                    else -> throw UnknownFieldException(index)
                }
            }
            // id, name, region and soldiers are required.
            if ((mask and 0b10111) != 0b10111) throwMissingFieldException(mask, 0b10111, descriptor)
            // id and name are non-null here since bits 0 and 1 are part of the required mask
            // 0b10111.
            ArmyUnit(id!!, name!!, region, commander, soldiers, training, morale, supply)
        }
    }
