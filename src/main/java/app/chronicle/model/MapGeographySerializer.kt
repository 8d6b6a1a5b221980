/*
 * Writes and reads MapGeography as a two-element structure in which both elements are optional.
 * serialize skips an element whose value equals its constructor default unless the format asks for
 * defaults. deserialize fills any absent element with that same default, so an all-default value
 * round-trips through an empty structure. Encoding, decoding and childSerializers all take the
 * nested list serializer from MapGeography's companion, so they share one instance.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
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
object MapGeographySerializer : GeneratedSerializer<MapGeography>
{
    /**
     * The second addElement argument marks the element optional, so input may omit it; indices 0
     * and 1 are the numbers that serialize and deserialize use.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.MapGeography", this, 2)
        .apply {
            addElement("kind", true)
            addElement("landPolygons", true)
        }

    override fun serialize(encoder: Encoder, value: MapGeography) {
        encoder.encodeStructure(descriptor) {
            if (shouldEncodeElementDefault(descriptor, 0) || value.kind != "builtin") encodeStringElement(descriptor, 0, value.kind)
            // Equality is structural, so any empty list counts as the default and is skipped.
            if (shouldEncodeElementDefault(descriptor, 1) || value.landPolygons != emptyList<List<List<Double>>>()) encodeSerializableElement(descriptor, 1, MapGeography.landPolygonsSerializer.value, value.landPolygons)
        }
    }

    override fun deserialize(decoder: Decoder): MapGeography = decoder.decodeStructure(descriptor) {
        var kind: String? = null
        var landPolygons: List<List<List<Double>>>? = null

        // One bit per element found in the input
        var seenMask = 0
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    kind = decodeStringElement(descriptor, 0)
                    seenMask = seenMask or 0x1
                }
                1 -> {
                    landPolygons = decodeSerializableElement(descriptor, 1, MapGeography.landPolygonsSerializer.value, landPolygons)
                    seenMask = seenMask or 0x2
                }
                else -> throw SerializationException("An unknown field for index $index")
            }
        }
        // An unset bit means the element was absent, so the default applies; a set bit means the
        // decoded value is used, and the !! holds because each bit is set only after its decode
        // returns.
        return@decodeStructure MapGeography(
            kind = if ((seenMask and 0x1) == 0) "builtin" else kind!!,
            landPolygons = if ((seenMask and 0x2) == 0) emptyList() else landPolygons!!
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), MapGeography.landPolygonsSerializer.value)
}
