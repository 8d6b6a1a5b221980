/*
 * A hand-written kotlinx.serialization serializer for IntelReport, a flat record of five required
 * elements. Serialize writes every field in index order with no default checks. Deserialize
 * collects the fields in any order, sets one bit per field, and checks that mask before calling
 * the constructor.
 */
package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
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
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object IntelReportSerializer : GeneratedSerializer<IntelReport> {
    /**
     * No element is optional, so formats expect all five keys: day, organization, kind, subject
     * and text.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.IntelReport") { element<Int>("day"); element<String>("organization"); element<String>("kind"); element<String>("subject"); element<String>("text") }
    /**
     * All five fields are written unconditionally, so an empty string still produces its key.
     */
    override fun serialize(encoder: Encoder, value: IntelReport) { val c = encoder.beginStructure(descriptor)
        c.encodeIntElement(descriptor, 0, value.day); c.encodeStringElement(descriptor, 1, value.organization); c.encodeStringElement(descriptor, 2, value.kind); c.encodeStringElement(descriptor, 3, value.subject); c.encodeStringElement(descriptor, 4, value.text); c.endStructure(descriptor) }

    override fun deserialize(decoder: Decoder): IntelReport = decoder.beginStructure(descriptor).run {
        // seen: bit mask of the fields read, checked before the constructor for required fields
        var seen = 0
        // Day starts at 0, so only bit 1 of seen shows whether it was actually read.
        var day = 0; var organization: String? = null; var kind: String? = null; var subject: String? = null; var text: String? = null; var d = true
        // Fields are decoded in input order, not index order, and a key that appears twice keeps
        // its last value.
        while (d) { when (val i = decodeElementIndex(descriptor)) { CompositeDecoder.DECODE_DONE -> d = false
            0 -> { day = decodeIntElement(descriptor, 0); seen = seen or 1 }
            1 -> { organization = decodeStringElement(descriptor, 1); seen = seen or 2 }
            2 -> { kind = decodeStringElement(descriptor, 2); seen = seen or 4 }
            3 -> { subject = decodeStringElement(descriptor, 3); seen = seen or 8 }
            4 -> { text = decodeStringElement(descriptor, 4); seen = seen or 0x10 }
            else -> throw UnknownFieldException(i) } }
        // For example, a complete report yields seen = 0x1F, while one missing subject yields
        // 0x17.
        endStructure(descriptor); if (seen != 0x1F) throwMissingFieldException(seen, 0x1F, descriptor)
        IntelReport(day, organization!!, kind!!, subject!!, text!!) }

    /**
     * The order matches indices 0 to 4, with the Int serializer first for day.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(Int.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer())
}
