/*
 * Hand-written kotlinx.serialization serializer for MapMeta, whose three string elements are all
 * optional and default to the empty string. serialize skips any element left empty unless the
 * encoder asks for defaults. deserialize starts from empty strings and overwrites only the
 * elements the input supplies, so input with no fields still yields a MapMeta.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
object MapMetaSerializer : GeneratedSerializer<MapMeta> {
    /**
     * Element order fixes the indices 0 to 2 that serialize and deserialize use; reordering here
     * without changing them would swap fields.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.MapMeta") {
        element("title", String.serializer().descriptor, isOptional = true)
        element("era", String.serializer().descriptor, isOptional = true)
        element("seal", String.serializer().descriptor, isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(String.serializer(), String.serializer(), String.serializer())

    override fun serialize(encoder: Encoder, value: MapMeta) = encoder.encodeStructure(descriptor) {
        // An empty title is left out unless the encoder is set to write defaults, such as Json
        // with encodeDefaults enabled.
        if (shouldEncodeElementDefault(descriptor, 0) || value.title != "") encodeStringElement(descriptor, 0, value.title)
        if (shouldEncodeElementDefault(descriptor, 1) || value.era != "") encodeStringElement(descriptor, 1, value.era)
        if (shouldEncodeElementDefault(descriptor, 2) || value.seal != "") encodeStringElement(descriptor, 2, value.seal)
    }

    override fun deserialize(decoder: Decoder): MapMeta = decoder.decodeStructure(descriptor) {
        var index = decodeElementIndex(descriptor)
        var title = ""
        var era = ""
        var seal = ""
        // Reads indices in whatever order the format reports them until DECODE_DONE; any index
        // beyond 2 throws UnknownFieldException.
        while (index != CompositeDecoder.DECODE_DONE) {
            when (index) {
                0 -> title = decodeStringElement(descriptor, 0)
                1 -> era = decodeStringElement(descriptor, 1)
                2 -> seal = decodeStringElement(descriptor, 2)
                else -> throw UnknownFieldException(index)
            }
            index = decodeElementIndex(descriptor)
        }
        MapMeta(title = title, era = era, seal = seal)
    }
}
