/*
 * Converts Neighbor values to and from kotlinx.serialization formats as five indexed elements.
 * name, relation and strength are always written. academyLevel and teacherLevel are optional and
 * are left out when they equal 3, unless the format asks for defaults. Reading collects values in
 * any order and marks each index in a bit mask, then passes the mask and the values to the
 * Neighbor constructor. All four members depend on the same index layout.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

object NeighborSerializer : GeneratedSerializer<Neighbor> {
        /**
         * Only indices 3 and 4 are flagged optional, so only the two level elements may be missing
         * from the input.
         */
        override val descriptor: SerialDescriptor =
            PluginGeneratedSerialDescriptor("cn.bratedex.core.Neighbor", this, 5).apply {
                addElement("name",
                    false)
                addElement("relation",
                    false)
                addElement("strength",
                    false)
                addElement("academyLevel",
                    true)
                addElement("teacherLevel",
                    true)
            }

        override fun serialize(encoder: Encoder, value: Neighbor) {
            val structure = encoder.beginStructure(descriptor)
            structure.encodeStringElement(descriptor,
                0, value.name)
            structure.encodeIntElement(descriptor,
                1, value.relation)
            structure.encodeIntElement(descriptor,
                2, value.strength)
            // A level of 3 counts as the default here. For example, a Neighbor with academyLevel 3
            // and teacherLevel 5 writes teacherLevel only, unless defaults are requested.
            if (structure.shouldEncodeElementDefault(descriptor,
                    3) || value.academyLevel != 3) {
                structure.encodeIntElement(descriptor,
                    3, value.academyLevel)
            }
            if (structure.shouldEncodeElementDefault(descriptor,
                    4) || value.teacherLevel != 3) {
                structure.encodeIntElement(descriptor,
                    4, value.teacherLevel)
            }
            structure.endStructure(descriptor)
        }

        /**
         * The positions must follow the descriptor: a String for name, then four Int serializers.
         */
        override fun childSerializers(): Array<KSerializer<*>> = arrayOf(StringSerializer,
                IntSerializer, IntSerializer, IntSerializer, IntSerializer)

        override fun deserialize(decoder: Decoder): Neighbor {
            var name: String
            var relation: Int
            var strength: Int
            var academyLevel: Int
            var teacherLevel: Int
            // Bit (1 shl index) marks each element read. Reading only the three required elements
            // yields 1 or 2 or 4 = 7.
            var isNew = 0
            var dynamics = 1
            name = ""
            relation = 0
            strength = 0
            // The level placeholders are 0, not the value 3 that serialize compares against. A
            // missing level therefore arrives at the constructor as 0, with its mask bit clear.
            academyLevel = 0
            teacherLevel = 0
            val structure = decoder.beginStructure(descriptor)
            // The loop ends on the -1 index. Duplicates overwrite, and an index above 4 throws
            // UnknownFieldException.
            while (dynamics != 0) {
                when (val index = structure.decodeElementIndex(descriptor)) {
                    -1 -> dynamics = 0
                    0 -> {
                        name = structure.decodeStringElement(descriptor,
                            0)
                        isNew = isNew or 1
                    }
                    1 -> {
                        relation = structure.decodeIntElement(descriptor,
                            1)
                        isNew = isNew or 2
                    }
                    2 -> {
                        strength = structure.decodeIntElement(descriptor,
                            2)
                        isNew = isNew or 4
                    }
                    3 -> {
                        academyLevel = structure.decodeIntElement(descriptor,
                            3)
                        isNew = isNew or 8
                    }
                    4 -> {
                        teacherLevel = structure.decodeIntElement(descriptor,
                            4)
                        isNew = isNew or 16
                    }
                    else -> throw kotlinx.serialization.UnknownFieldException(index)
                }
            }
            structure.endStructure(descriptor)
            // The constructor receives the mask first, then the five values in descriptor order.
            return Neighbor(isNew, name, relation, strength, academyLevel, teacherLevel)
        }
    }
