/*
 * Encodes and decodes Command by hand as an eleven-element structure in which only type is
 * required and the other ten fields have fixed defaults. Serialization always writes type. It
 * writes each other field only when the format asks for defaults or when the value differs from
 * its default. Deserialization starts every optional field at that same default, reads elements in
 * any order and marks the ones it sees in a bit mask. The defaults in serialize and deserialize
 * must match, or a field equal to its default would be skipped on write and read back as a
 * different value.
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CommandSerializer : GeneratedSerializer<Command> {
    /**
     * Element indices 0 to 10 fix the order shared by childSerializers, serialize and deserialize.
     * Only index 0, type, is marked non-optional, so adding a field means extending all of them in
     * step.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Command", this, 11).apply {
        addElement("type", false)
        addElement("region", true)
        addElement("mode", true)
        addElement("disguise", true)
        addElement("companion", true)
        addElement("regent", true)
        addElement("objective", true)
        addElement("days", true)
        addElement("target", true)
        addElement("level", true)
        addElement("text", true)
    }

    /**
     * Entries follow descriptor order, with strings at indices 0, 2, 3, 6, 8 and 10 and ints at 1,
     * 4, 5, 7 and 9.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
    )

    override fun serialize(encoder: Encoder, value: Command) {
        encoder.encodeStructure(descriptor) {
            encodeStringElement(descriptor, 0, value.type)
            // For example, if the format does not encode defaults, a region of 0 skips element 1
            // entirely, while a region of 3 is written as 3.
            if (shouldEncodeElementDefault(descriptor, 1) || value.region != 0) encodeIntElement(descriptor, 1, value.region)
            if (shouldEncodeElementDefault(descriptor, 2) || value.mode != "微服私访") encodeStringElement(descriptor, 2, value.mode)
            if (shouldEncodeElementDefault(descriptor, 3) || value.disguise != "商人") encodeStringElement(descriptor, 3, value.disguise)
            if (shouldEncodeElementDefault(descriptor, 4) || value.companion != 2) encodeIntElement(descriptor, 4, value.companion)
            if (shouldEncodeElementDefault(descriptor, 5) || value.regent != 0) encodeIntElement(descriptor, 5, value.regent)
            if (shouldEncodeElementDefault(descriptor, 6) || value.objective != "财政审计") encodeStringElement(descriptor, 6, value.objective)
            if (shouldEncodeElementDefault(descriptor, 7) || value.days != 30) encodeIntElement(descriptor, 7, value.days)
            if (shouldEncodeElementDefault(descriptor, 8) || value.target != "") encodeStringElement(descriptor, 8, value.target)
            if (shouldEncodeElementDefault(descriptor, 9) || value.level != 0) encodeIntElement(descriptor, 9, value.level)
            if (shouldEncodeElementDefault(descriptor, 10) || value.text != "") encodeStringElement(descriptor, 10, value.text)
        }
    }

    override fun deserialize(decoder: Decoder): Command = decoder.decodeStructure(descriptor) {
        // Optional fields start at their defaults and keep them when absent.
        var type: String? = null
        var region = 0
        var mode = "微服私访"
        var disguise = "商人"
        var companion = 2
        var regent = 0
        var objective = "财政审计"
        var days = 30
        var target = ""
        var level = 0
        var text = ""
        // Bit n is set when element n arrives, so a type and a days element give 1 or 128 = 129.
        var mask = 0
        while (true) {
            // Elements may arrive in any order, and a repeated element overwrites the earlier
            // value. An index outside 0..10 raises UnknownFieldException.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> { type = decodeStringElement(descriptor, 0); mask = mask or 1 }
                1 -> { region = decodeIntElement(descriptor, 1); mask = mask or 2 }
                2 -> { mode = decodeStringElement(descriptor, 2); mask = mask or 4 }
                3 -> { disguise = decodeStringElement(descriptor, 3); mask = mask or 8 }
                4 -> { companion = decodeIntElement(descriptor, 4); mask = mask or 16 }
                5 -> { regent = decodeIntElement(descriptor, 5); mask = mask or 32 }
                6 -> { objective = decodeStringElement(descriptor, 6); mask = mask or 64 }
                7 -> { days = decodeIntElement(descriptor, 7); mask = mask or 128 }
                8 -> { target = decodeStringElement(descriptor, 8); mask = mask or 256 }
                9 -> { level = decodeIntElement(descriptor, 9); mask = mask or 512 }
                10 -> { text = decodeStringElement(descriptor, 10); mask = mask or 1024 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Decoding without a type element fails here with the field name, before the non-null
        // assertion below could throw.
        if (mask and 1 == 0) throw MissingFieldException("type", descriptor.serialName)
        // Arguments are passed by position in descriptor order, so reordering Command's
        // constructor parameters would silently swap values of the same type.
        Command(
            type!!, region, mode, disguise, companion, regent, objective, days, target, level, text
        )
    }
}
