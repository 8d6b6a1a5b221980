/*
 * Converts GuardOffice values to and from a four-element structure for kotlinx.serialization. The
 * descriptor fixes the element indices that serialize, deserialize and childSerializers all share:
 * name 0, unit 1, allocated 2, upkeep 3. Every element is optional. Each is written only when it
 * differs from its default or the format asks for defaults. Any element missing on input falls
 * back to that same default, so a value with all defaults round-trips through an empty structure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
object GuardOfficeSerializer : GeneratedSerializer<GuardOffice> {
    /**
     * Marking all four elements optional lets formats accept input that omits any of them; the
     * indices declared here must match the when branches in deserialize.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.GuardOffice") {
        element<String>("name", isOptional = true)
        element<String>("unit", isOptional = true)
        element<Int>("allocated", isOptional = true)
        element<Long>("upkeep", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: GuardOffice) {
        val output = encoder.beginStructure(descriptor)
        // The defaults are empty strings and zero, matching the fallbacks in deserialize; for
        // example, allocated = 0 is left out unless the encoder's configuration requests defaults,
        // and it reads back as 0 either way.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.name != "") output.encodeStringElement(descriptor, 0, value.name)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.unit != "") output.encodeStringElement(descriptor, 1, value.unit)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.allocated != 0) output.encodeIntElement(descriptor, 2, value.allocated)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.upkeep != 0L) output.encodeLongElement(descriptor, 3, value.upkeep)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        serializer<String>(),
        serializer<String>(),
        serializer<Int>(),
        serializer<Long>(),
    )

    override fun deserialize(decoder: Decoder): GuardOffice {
        var name: String? = null
        var unit: String? = null
        var allocated: Int? = null
        var upkeep: Long? = null
        val input = decoder.beginStructure(descriptor)
        // Elements may arrive in any order. A repeated element overwrites the earlier value, and
        // an index outside 0..3 raises UnknownFieldException.
        while (true) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    name = input.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    unit = input.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    allocated = input.decodeIntElement(descriptor, 2)
                }
                3 -> {
                    upkeep = input.decodeLongElement(descriptor, 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Any local still null was absent from the input, so the elvis fallbacks supply the same
        // defaults that serialize omits.
        return GuardOffice(
            name = name ?: "",
            unit = unit ?: "",
            allocated = allocated ?: 0,
            upkeep = upkeep ?: 0L,
        )
    }
}
