/*
 * Reads and writes Academy as two optional int elements, level and tutor. Unlike the other
 * serializers, it keeps no bitmask. The locals start at 1 and 0, so an absent element simply keeps
 * its start value. Encoding omits an element equal to that value unless the format asks for
 * defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object AcademySerializer : GeneratedSerializer<Academy> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.Academy", this, 2)
            .apply {
                addElement("level", true)
                addElement("tutor", true)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        Int.serializer(),
    )

    override fun deserialize(decoder: Decoder): Academy {
        val input = decoder.beginStructure(descriptor)
        // These start values serve as the decode defaults and must match the values compared in
        // serialize. For example, input holding only tutor 3 gives Academy(1, 3).
        var level = 1
        var tutor = 0
        var more = true
        while (more) {
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> more = false
                0 -> level = input.decodeIntElement(descriptor, 0)
                1 -> tutor = input.decodeIntElement(descriptor, 1)
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Arguments are passed by position, so level and tutor must stay in the order of Academy's
        // constructor parameters.
        return Academy(level, tutor)
    }

    override fun serialize(encoder: Encoder, value: Academy) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.level != 1) {
            output.encodeIntElement(descriptor, 0, value.level)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.tutor != 0) {
            output.encodeIntElement(descriptor, 1, value.tutor)
        }
        output.endStructure(descriptor)
    }
}
