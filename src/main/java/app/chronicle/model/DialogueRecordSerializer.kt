/*
 * Reads and writes DialogueRecord as five elements: person, role, text and day are required, and
 * source is optional. Decoding records each element seen in a bitmask, fails if any required
 * element is absent, and fills an absent source with "player". Encoding always writes the four
 * required elements. It writes source only when the value differs from "player" or the format asks
 * for defaults.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object DialogueRecordSerializer : GeneratedSerializer<DialogueRecord> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.DialogueRecord", this, 5)
            .apply {
                // The false flag marks an element as required; source, flagged true, is the only
                // element that may be missing.
                addElement("person", false)
                addElement("role", false)
                addElement("text", false)
                addElement("day", false)
                addElement("source", true)
            }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
    )

    override fun deserialize(decoder: Decoder): DialogueRecord {
        val input = decoder.beginStructure(descriptor)
        // Each bit marks an element that was present in the input.
        var bits = 0
        var person = 0
        var role: String? = null
        var text: String? = null
        var day = 0
        var source: String? = null
        var more = true
        while (more) {
            // The loop ends on -1, and an index above 4 throws.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> more = false
                0 -> { person = input.decodeIntElement(descriptor, 0); bits = bits or 0x1 }
                1 -> { role = input.decodeStringElement(descriptor, 1); bits = bits or 0x2 }
                2 -> { text = input.decodeStringElement(descriptor, 2); bits = bits or 0x4 }
                3 -> { day = input.decodeIntElement(descriptor, 3); bits = bits or 0x8 }
                4 -> { source = input.decodeStringElement(descriptor, 4); bits = bits or 0x10 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // The first four elements are required.
        if (bits and 0xf != 0xf) {
            // The mask lets the exception name the missing fields. For example, bits 0x1B lacks
            // text, because 0x1B and 0xf gives 0xB, not 0xF.
            throwMissingFieldException(bits, 0xf, descriptor)
        }
        // The !! on role and text cannot fail here, because the check above guarantees both were
        // decoded.
        return DialogueRecord(
            person = person,
            role = role!!,
            text = text!!,
            day = day,
            source = if (bits and 0x10 == 0) "player" else source!!,
        )
    }

    override fun serialize(encoder: Encoder, value: DialogueRecord) {
        val output = encoder.beginStructure(descriptor)
        output.encodeIntElement(descriptor, 0, value.person)
        output.encodeStringElement(descriptor, 1, value.role)
        output.encodeStringElement(descriptor, 2, value.text)
        output.encodeIntElement(descriptor, 3, value.day)
        // The "player" compared here must stay equal to the default in deserialize and in
        // DialogueRecord, so an omitted source reads back unchanged.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.source != "player") {
            output.encodeStringElement(descriptor, 4, value.source)
        }
        output.endStructure(descriptor)
    }
}
