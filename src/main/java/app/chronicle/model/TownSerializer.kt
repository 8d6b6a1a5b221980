/*
 * Writes and reads Town as a seventeen-element structure. The first thirteen elements, id through
 * buildings, are required; work, deputy, clerk and staffed are optional, with defaults of null,
 * -1, -1 and false. serialize writes the required elements unconditionally in index order and
 * writes an optional one only when it differs from its default or the format asks for defaults.
 * deserialize accepts elements in any order and tracks each index it sees as one bit in a mask.
 * When the input ends, it substitutes defaults for absent optional elements or throws
 * MissingFieldException for the first absent required one. serialize, deserialize and
 * childSerializers all use Town's shared buildingsSerializer for the building map and
 * UrbanWorkSerializer for work.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object TownSerializer : GeneratedSerializer<Town>
{
    /**
     * The count 17 must match the number of addElement calls, and the order here fixes the indices
     * used below, so inserting an element shifts every later index, mask bit and childSerializers
     * entry.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Town", this, 17)
        .apply {
            // These names are the keys the format writes, and the keys it looks up when reading.
            addElement("id", false)
            addElement("name", false)
            addElement("prefecture", false)
            addElement("region", false)
            addElement("rank", false)
            addElement("official", false)
            addElement("security", false)
            addElement("corruption", false)
            addElement("morale", false)
            addElement("agriculture", false)
            addElement("commerce", false)
            addElement("industry", false)
            addElement("buildings", false)
            // The elements from here on are optional, so input that was written while they held
            // their defaults still decodes.
            addElement("work", true)
            addElement("deputy", true)
            addElement("clerk", true)
            addElement("staffed", true)
        }

    override fun serialize(encoder: Encoder, value: Town) {
        encoder.encodeStructure(descriptor) {
            // Required string and int elements are written unconditionally, in index order.
            encodeStringElement(descriptor, 0, value.id)
            encodeStringElement(descriptor, 1, value.name)
            encodeStringElement(descriptor, 2, value.prefecture)
            encodeIntElement(descriptor, 3, value.region)
            encodeStringElement(descriptor, 4, value.rank)
            encodeIntElement(descriptor, 5, value.official)
            encodeIntElement(descriptor, 6, value.security)
            encodeIntElement(descriptor, 7, value.corruption)
            encodeIntElement(descriptor, 8, value.morale)
            encodeIntElement(descriptor, 9, value.agriculture)
            encodeIntElement(descriptor, 10, value.commerce)
            encodeIntElement(descriptor, 11, value.industry)
            // Because this element is required, the map is written even when it is empty.
            encodeSerializableElement(descriptor, 12, Town.buildingsSerializer.value, value.buildings)
            // A null work is skipped unless defaults are forced; when they are, the nullable
            // encoder writes the null itself.
            if (shouldEncodeElementDefault(descriptor, 13) || value.work != null) encodeNullableSerializableElement(descriptor, 13, UrbanWorkSerializer, value.work)
            // The default is -1, so only a deputy value other than -1 is written; clerk on the
            // next line follows the same rule.
            if (shouldEncodeElementDefault(descriptor, 14) || value.deputy != -1) encodeIntElement(descriptor, 14, value.deputy)
            if (shouldEncodeElementDefault(descriptor, 15) || value.clerk != -1) encodeIntElement(descriptor, 15, value.clerk)
            // staffed is written only when it is true, since false is its default.
            if (shouldEncodeElementDefault(descriptor, 16) || value.staffed) encodeBooleanElement(descriptor, 16, value.staffed)
        }
    }

    override fun deserialize(decoder: Decoder): Town = decoder.decodeStructure(descriptor) {
        var id: String? = null
        var name: String? = null
        var prefecture: String? = null
        var region: Int? = null
        var rank: String? = null
        var official: Int? = null
        var security: Int? = null
        var corruption: Int? = null
        var morale: Int? = null
        var agriculture: Int? = null
        var commerce: Int? = null
        var industry: Int? = null
        // Every holder starts as null so that the mask, not the null, tells whether an element was
        // read; work alone can still be null after being read.
        var buildings: Map<String, Int>? = null
        var work: UrbanWork? = null
        var deputy: Int? = null
        var clerk: Int? = null
        var staffed: Boolean? = null

        // One bit per element found in the input
        var seenMask = 0
        // The loop runs until the format reports DECODE_DONE; each element found arrives as its
        // index, and a repeated primitive element overwrites the earlier value.
        while (true) {
            // Any index outside 0..16 aborts with SerializationException.
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    id = decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    name = decodeStringElement(descriptor, 1)
                    seenMask = seenMask or 0x2
                }
                2 -> {
                    prefecture = decodeStringElement(descriptor, 2)
                    seenMask = seenMask or 0x4
                }
                3 -> {
                    region = decodeIntElement(descriptor, 3)
                    seenMask = seenMask or 0x8
                }
                4 -> {
                    rank = decodeStringElement(descriptor, 4)
                    seenMask = seenMask or 0x10
                }
                5 -> {
                    official = decodeIntElement(descriptor, 5)
                    seenMask = seenMask or 0x20
                }
                6 -> {
                    security = decodeIntElement(descriptor, 6)
                    seenMask = seenMask or 0x40
                }
                7 -> {
                    corruption = decodeIntElement(descriptor, 7)
                    seenMask = seenMask or 0x80
                }
                8 -> {
                    morale = decodeIntElement(descriptor, 8)
                    seenMask = seenMask or 0x100
                }
                9 -> {
                    agriculture = decodeIntElement(descriptor, 9)
                    seenMask = seenMask or 0x200
                }
                10 -> {
                    commerce = decodeIntElement(descriptor, 10)
                    seenMask = seenMask or 0x400
                }
                11 -> {
                    industry = decodeIntElement(descriptor, 11)
                    seenMask = seenMask or 0x800
                }
                12 -> {
                    // The map decoded so far is passed back as the previous value if the element
                    // appears again.
                    buildings = decodeSerializableElement(descriptor, 12, Town.buildingsSerializer.value, buildings)
                    seenMask = seenMask or 0x1000
                }
                // For the optional elements the bit is set before decoding; if the decode throws,
                // the exception ends deserialize anyway, so this order does not change the result.
                13 -> {
                    seenMask = seenMask or 0x2000
                    // An explicit null in the input is accepted here, and work stays null.
                    work = decodeNullableSerializableElement(descriptor, 13, UrbanWorkSerializer, work)
                }
                14 -> {
                    seenMask = seenMask or 0x4000
                    deputy = decodeIntElement(descriptor, 14)
                }
                15 -> {
                    seenMask = seenMask or 0x8000
                    clerk = decodeIntElement(descriptor, 15)
                }
                16 -> {
                    staffed = decodeBooleanElement(descriptor, 16)
                    seenMask = seenMask or 0x10000
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // Example: input carrying only id through buildings leaves the mask at 0x1FFF, so work
        // becomes null, deputy and clerk become -1 and staffed becomes false. If region is dropped
        // instead, bit 0x8 stays clear and MissingFieldException is thrown for region. Required
        // checks run in index order, so the lowest missing index is the one reported. work needs
        // no !! because a decoded null is valid.
        return@decodeStructure Town(
            id = if ((seenMask and 0x1) == 0) throw MissingFieldException(descriptor.getElementName(0), descriptor.serialName) else id!!,
            name = if ((seenMask and 0x2) == 0) throw MissingFieldException(descriptor.getElementName(1), descriptor.serialName) else name!!,
            prefecture = if ((seenMask and 0x4) == 0) throw MissingFieldException(descriptor.getElementName(2), descriptor.serialName) else prefecture!!,
            region = if ((seenMask and 0x8) == 0) throw MissingFieldException(descriptor.getElementName(3), descriptor.serialName) else region!!,
            rank = if ((seenMask and 0x10) == 0) throw MissingFieldException(descriptor.getElementName(4), descriptor.serialName) else rank!!,
            official = if ((seenMask and 0x20) == 0) throw MissingFieldException(descriptor.getElementName(5), descriptor.serialName) else official!!,
            security = if ((seenMask and 0x40) == 0) throw MissingFieldException(descriptor.getElementName(6), descriptor.serialName) else security!!,
            corruption = if ((seenMask and 0x80) == 0) throw MissingFieldException(descriptor.getElementName(7), descriptor.serialName) else corruption!!,
            morale = if ((seenMask and 0x100) == 0) throw MissingFieldException(descriptor.getElementName(8), descriptor.serialName) else morale!!,
            agriculture = if ((seenMask and 0x200) == 0) throw MissingFieldException(descriptor.getElementName(9), descriptor.serialName) else agriculture!!,
            commerce = if ((seenMask and 0x400) == 0) throw MissingFieldException(descriptor.getElementName(10), descriptor.serialName) else commerce!!,
            industry = if ((seenMask and 0x800) == 0) throw MissingFieldException(descriptor.getElementName(11), descriptor.serialName) else industry!!,
            buildings = if ((seenMask and 0x1000) == 0) throw MissingFieldException(descriptor.getElementName(12), descriptor.serialName) else buildings!!,
            work = if ((seenMask and 0x2000) == 0) null else work,
            deputy = if ((seenMask and 0x4000) == 0) -1 else deputy!!,
            clerk = if ((seenMask and 0x8000) == 0) -1 else clerk!!,
            staffed = if ((seenMask and 0x10000) == 0) false else staffed!!
        )
    }

    /**
     * Entries line up with element indices 0..16. The work entry is nullable to match
     * encodeNullableSerializableElement, and the plugin descriptor builds its element descriptors
     * from this array.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Int.serializer(),
        String.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Town.buildingsSerializer.value,
        UrbanWorkSerializer.nullable,
        Int.serializer(),
        Int.serializer(),
        Boolean.serializer()
    )
}
