/*
 * Serializes ChapterRecord by hand, in the same shape the serialization plugin generates: a
 * five-element structure of number, day, title, facts and assessment, all required. The file-level
 * suppression lets it call the library's internal helpers, such as PluginGeneratedSerialDescriptor
 * and throwMissingFieldException. The element indices in the descriptor, childSerializers,
 * serialize and deserialize must stay in the same order, or fields would be written or read under
 * the wrong index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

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

@OptIn(InternalSerializationApi::class)
object ChapterRecordSerializer : GeneratedSerializer<ChapterRecord> {
    /**
     * Every element is added with isOptional set to false, which is why deserialize requires all
     * five bits in its mask.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.ChapterRecord", this, 5).apply {
            addElement("number", false)
            addElement("day", false)
            addElement("title", false)
            addElement("facts", false)
            addElement("assessment", false)
        }

    /**
     * facts uses the serializer held at index 3 of ChapterRecord.serializers, the same one that is
     * cast and used when encoding and decoding that element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            Int.serializer(),
            Int.serializer(),
            String.serializer(),
            ChapterRecord.serializers[3].value,
            String.serializer()
        )

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: ChapterRecord) {
        encoder.beginStructure(descriptor).run {
            encodeIntElement(descriptor, 0, value.number)
            encodeIntElement(descriptor, 1, value.day)
            encodeStringElement(descriptor, 2, value.title)
            encodeSerializableElement(descriptor, 3, ChapterRecord.serializers[3].value as KSerializer<List<String>>, value.facts)
            encodeStringElement(descriptor, 4, value.assessment)
            endStructure(descriptor)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ChapterRecord =
        decoder.beginStructure(descriptor).run {
            // Bit mask of the elements that were present in the input.
            var seen = 0
            var number = 0
            var day = 0
            var title: String? = null
            var facts: List<String>? = null
            var assessment: String? = null
            // Elements are handled in whatever order the decoder reports them; each index stores
            // its value and sets its bit until the decoder returns -1.
            outer@while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    0 -> {
                        number = decodeIntElement(descriptor, 0)
                        seen = seen or 0x1
                    }
                    1 -> {
                        day = decodeIntElement(descriptor, 1)
                        seen = seen or 0x2
                    }
                    2 -> {
                        title = decodeStringElement(descriptor, 2)
                        seen = seen or 0x4
                    }
                    3 -> {
                        // The facts decoded so far are passed as the prior value for this element.
                        facts = decodeSerializableElement(descriptor, 3, ChapterRecord.serializers[3].value as KSerializer<List<String>>, facts)
                        seen = seen or 0x8
                    }
                    4 -> {
                        assessment = decodeStringElement(descriptor, 4)
                        seen = seen or 0x10
                    }
                    -1 -> break@outer
                    else -> throw UnknownFieldException(index)
                }
            }
            // endStructure runs before the completeness check, so a missing field is reported only
            // after the input structure has been fully read.
            endStructure(descriptor)
            // With title absent the mask is 0x1b, which differs from 0x1f, so the call throws and
            // names the missing element.
            if (seen and 0x1f != 0x1f) {
                throwMissingFieldException(seen, 0x1f, descriptor)
            }
            // The non-null assertions run only after the mask check has shown that title, facts
            // and assessment were decoded.
            ChapterRecord(
                number = number,
                day = day,
                title = title!!,
                facts = facts!!,
                assessment = assessment!!
            )
        }
}
