/*
 * A hand-written kotlinx.serialization serializer for RoyalMission, with nine indexed elements
 * shared by descriptor, serialize, deserialize and childSerializers. Eight fields are always
 * written, and only result may be left out. Decoding reads fields in whatever order the format
 * supplies them, marks each one in a bit mask, and builds the mission from the mask and the
 * collected values.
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

@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object RoyalMissionSerializer : GeneratedSerializer<RoyalMission> {
    /**
     * Element order fixes the indices used everywhere below, and result at index 8 is the only
     * element marked optional.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.RoyalMission") {
        element<String>("id"); element<String>("target"); element<Int>("targetGeneration"); element<String>("organization"); element<String>("kind")
        element<Long>("reward"); element<Int>("due"); element<Int>("issued"); element<String>("result", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: RoyalMission) { val c = encoder.beginStructure(descriptor)
        c.encodeStringElement(descriptor, 0, value.id); c.encodeStringElement(descriptor, 1, value.target); c.encodeIntElement(descriptor, 2, value.targetGeneration)
        c.encodeStringElement(descriptor, 3, value.organization); c.encodeStringElement(descriptor, 4, value.kind); c.encodeLongElement(descriptor, 5, value.reward)
        c.encodeIntElement(descriptor, 6, value.due); c.encodeIntElement(descriptor, 7, value.issued)
        // The result is skipped while it is still empty
        if (c.shouldEncodeElementDefault(descriptor, 8) || value.result != "") c.encodeStringElement(descriptor, 8, value.result)
        c.endStructure(descriptor) }

    override fun deserialize(decoder: Decoder): RoyalMission = decoder.beginStructure(descriptor).run {
        // seen: bit mask of the fields read, handed to the constructor for defaults and required-field checks
        var seen = 0
        // Numeric locals start at 0 instead of null, so a missing targetGeneration, reward, due or
        // issued differs from a real 0 only by its absent bit in seen.
        var id: String? = null; var target: String? = null; var targetGeneration = 0; var organization: String? = null; var kind: String? = null
        var reward = 0L; var due = 0; var issued = 0; var result: String? = null; var d = true
        // The loop runs until the decoder reports DECODE_DONE, and a repeated key simply
        // overwrites the earlier value while its bit stays set.
        while (d) { when (val index = decodeElementIndex(descriptor)) { CompositeDecoder.DECODE_DONE -> d = false
            0 -> { id = decodeStringElement(descriptor, 0); seen = seen or 1 }
            1 -> { target = decodeStringElement(descriptor, 1); seen = seen or 2 }
            2 -> { targetGeneration = decodeIntElement(descriptor, 2); seen = seen or 4 }
            3 -> { organization = decodeStringElement(descriptor, 3); seen = seen or 8 }
            4 -> { kind = decodeStringElement(descriptor, 4); seen = seen or 0x10 }
            5 -> { reward = decodeLongElement(descriptor, 5); seen = seen or 0x20 }
            6 -> { due = decodeIntElement(descriptor, 6); seen = seen or 0x40 }
            7 -> { issued = decodeIntElement(descriptor, 7); seen = seen or 0x80 }
            // Result sets bit 0x100, one above the eight bits of the required fields.
            8 -> { result = decodeStringElement(descriptor, 8); seen = seen or 0x100 }
            else -> throw UnknownFieldException(index) } }
        // For example, a mission with every field present gives seen = 0x1FF, while one with no
        // result gives 0xFF and leaves result null for the constructor.
        endStructure(descriptor); RoyalMission(seen, id, target, targetGeneration, organization, kind, reward, due, issued, result) }

    /**
     * Types follow descriptor order, and reward at index 5 is the only Long.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(), String.serializer(), Int.serializer(), String.serializer(), String.serializer(),
        Long.serializer(), Int.serializer(), Int.serializer(), String.serializer()
    )
}
