// 与插件生成的序列化器一致，使用 kotlinx.serialization 的内部 API。
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Reads and writes Encounter as a nine-element structure. Element indexes 0–8 tie together the
 * descriptor, childSerializers, serialize and deserialize, so adding or reordering a field means
 * changing all four together.
 */
object EncounterSerializer : GeneratedSerializer<Encounter> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Encounter", this, 9).apply {
        // The second argument marks optionality. person, region, day and gender must be present in
        // the input, while the five elements added with true may be absent and keep their
        // defaults.
        addElement("person", false)
        addElement("region", false)
        addElement("day", false)
        addElement("gender", false)
        addElement("knowsIdentity", true)
        addElement("recruited", true)
        addElement("relationship", true)
        addElement("forced", true)
        addElement("released", true)
    }

    /**
     * Entries are in descriptor order, and each type must match the encode and decode call used
     * for that index: Int for 0–2, String for 3 and 6, Boolean for the rest.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        IntSerializer,
        IntSerializer,
        IntSerializer,
        StringSerializer,
        BooleanSerializer,
        BooleanSerializer,
        StringSerializer,
        BooleanSerializer,
        BooleanSerializer
    )

    override fun serialize(encoder: Encoder, value: Encounter) {
        val output = encoder.beginStructure(descriptor)
        output.encodeIntElement(descriptor, 0, value.person)
        output.encodeIntElement(descriptor, 1, value.region)
        output.encodeIntElement(descriptor, 2, value.day)
        output.encodeStringElement(descriptor, 3, value.gender)
        // Optional elements are written only when the format asks for defaults or the value
        // differs from its default. With defaults off, an encounter whose knowsIdentity is false
        // omits that key entirely.
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.knowsIdentity) output.encodeBooleanElement(descriptor, 4, value.knowsIdentity)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.recruited) output.encodeBooleanElement(descriptor, 5, value.recruited)
        // The default compared here, 初识, must equal relationship's starting value in deserialize;
        // otherwise an omitted relationship would read back as something else.
        if (output.shouldEncodeElementDefault(descriptor, 6) || value.relationship != "初识") output.encodeStringElement(descriptor, 6, value.relationship)
        if (output.shouldEncodeElementDefault(descriptor, 7) || value.forced) output.encodeBooleanElement(descriptor, 7, value.forced)
        if (output.shouldEncodeElementDefault(descriptor, 8) || value.released) output.encodeBooleanElement(descriptor, 8, value.released)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Encounter {
        // Elements 4–8 start at their defaults, so absent keys keep them. seen gathers one bit per
        // required index: 0x1 person, 0x2 region, 0x4 day, 0x8 gender.
        val input = decoder.beginStructure(descriptor); var seen = 0; var person=0; var region=0; var day=0; var gender: String? = null; var known=false; var recruited=false; var relationship="初识"; var forced=false; var released=false
        // Elements are taken in whatever order the format yields them until DECODE_DONE. Any index
        // outside 0–8 ends decoding with UnknownFieldException.
        while (true) when (val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { person = input.decodeIntElement(descriptor, 0); seen = seen or 0x1 }
            1 -> { region = input.decodeIntElement(descriptor, 1); seen = seen or 0x2 }
            2 -> { day = input.decodeIntElement(descriptor, 2); seen = seen or 0x4 }
            3 -> { gender = input.decodeStringElement(descriptor, 3); seen = seen or 0x8 }
            4 -> known = input.decodeBooleanElement(descriptor, 4)
            5 -> recruited = input.decodeBooleanElement(descriptor, 5)
            6 -> relationship = input.decodeStringElement(descriptor, 6)
            7 -> forced = input.decodeBooleanElement(descriptor, 7)
            8 -> released = input.decodeBooleanElement(descriptor, 8)
            else -> throw UnknownFieldException(index)
        }
        // endStructure runs before the required-field check, so the decoder closes the structure
        // even when a field then turns out to be missing.
        input.endStructure(descriptor)
        // 必填字段 0–3 缺失时报错
        if ((seen and 0xF) != 0xF) throwMissingFieldException(seen, 0xF, descriptor)
        // gender!! cannot fail because the check above demands bit 0x8. For example, input lacking
        // gender leaves seen at 0x7, and the check throws before this line.
        return Encounter(person, region, day, gender!!, known, recruited, relationship, forced, released)
    }
}
