/*
 * A hand-written kotlinx.serialization serializer for MapTerritory. The descriptor fixes eight
 * element indices, and serialize, deserialize and childSerializers all address them by number, so
 * reordering one list means reordering all three. Encoding always writes id and polygon and skips
 * optional strings left at their defaults. Decoding gathers fields in any order, records one bit
 * per field, and passes that mask with the raw values to a MapTerritory constructor.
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

/**
 * The polygon serializer comes back untyped and is cast to KSerializer<List<Any?>>, a cast the
 * compiler cannot check.
 */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object MapTerritorySerializer : GeneratedSerializer<MapTerritory> {
    /**
     * Only id and polygon lack isOptional, so they are the elements a format treats as required.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.MapTerritory") {
        element<String>("id"); element<String>("name", isOptional = true); element<String>("rank", isOptional = true)
        element<String>("polityId", isOptional = true); element<String>("groupId", isOptional = true); element<String>("status", isOptional = true)
        // Polygon reuses the descriptor of MapTerritory's child serializer at index 6, so the
        // nested shape matches what encode and decode use.
        element("polygon", MapTerritory.childSerializers[6].value.descriptor); element<String>("description", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: MapTerritory) { val c = encoder.beginStructure(descriptor)
        c.encodeStringElement(descriptor, 0, value.id)
        // Optional fields are skipped while they hold their default value
        if (c.shouldEncodeElementDefault(descriptor, 1) || value.name != "") c.encodeStringElement(descriptor, 1, value.name)
        if (c.shouldEncodeElementDefault(descriptor, 2) || value.rank != "") c.encodeStringElement(descriptor, 2, value.rank)
        if (c.shouldEncodeElementDefault(descriptor, 3) || value.polityId != "") c.encodeStringElement(descriptor, 3, value.polityId)
        if (c.shouldEncodeElementDefault(descriptor, 4) || value.groupId != "") c.encodeStringElement(descriptor, 4, value.groupId)
        // Status is compared with "controlled" rather than with an empty string, so a territory in
        // that state writes no status key unless the format asks for defaults.
        if (c.shouldEncodeElementDefault(descriptor, 5) || value.status != "controlled") c.encodeStringElement(descriptor, 5, value.status)
        // Polygon has no default check and is written on every call.
        c.encodeSerializableElement(descriptor, 6, MapTerritory.childSerializers[6].value as KSerializer<List<Any?>>, value.polygon)
        if (c.shouldEncodeElementDefault(descriptor, 7) || value.description != "") c.encodeStringElement(descriptor, 7, value.description)
        c.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MapTerritory = decoder.beginStructure(descriptor).run {
        // seen: bit mask of the fields read, handed to the constructor for defaults and required-field checks
        var seen = 0
        var id: String? = null; var name: String? = null; var rank: String? = null; var polityId: String? = null
        var groupId: String? = null; var status: String? = null; var polygon: List<Any?>? = null; var description: String? = null; var d = true
        while (d) { when (val index = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> d = false
            0 -> { id = decodeStringElement(descriptor, 0); seen = seen or 1 }
            1 -> { name = decodeStringElement(descriptor, 1); seen = seen or 2 }
            2 -> { rank = decodeStringElement(descriptor, 2); seen = seen or 4 }
            3 -> { polityId = decodeStringElement(descriptor, 3); seen = seen or 8 }
            4 -> { groupId = decodeStringElement(descriptor, 4); seen = seen or 0x10 }
            5 -> { status = decodeStringElement(descriptor, 5); seen = seen or 0x20 }
            // The current polygon is passed as the previous value, so a repeated polygon key is
            // handed what was read before it.
            6 -> { polygon = decodeSerializableElement(descriptor, 6, MapTerritory.childSerializers[6].value as KSerializer<List<Any?>>, polygon); seen = seen or 0x40 }
            7 -> { description = decodeStringElement(descriptor, 7); seen = seen or 0x80 }
            else -> throw UnknownFieldException(index) } }
        // For example, input with only id and polygon gives seen = 1 or 0x40 = 0x41, and the six
        // optional strings are still null when the constructor receives them.
        endStructure(descriptor); MapTerritory(seen, id, name, rank, polityId, groupId, status, polygon, description) }

    /**
     * The order must match the descriptor indices, and index 6 is the same polygon serializer used
     * above.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(), String.serializer(),
        MapTerritory.childSerializers[6].value, String.serializer()
    )
}
