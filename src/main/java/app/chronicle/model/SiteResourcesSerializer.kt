/*
 * Serializes SiteResources with kotlinx.serialization as a six-element structure: a terrain
 * profile followed by five Long amounts. Encoding writes the elements in index order. Decoding
 * accepts them in any order, records each one seen in a bitmask, and throws when any is missing or
 * an unknown index appears.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
internal object SiteResourcesSerializer : GeneratedSerializer<SiteResources> {
    /**
     * The serial name is fixed here rather than taken from the Kotlin package, and element order
     * defines indices 0–5 used throughout.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.SiteResources", this, 6).apply {
        addElement("terrain", false); addElement("iron", false); addElement("coal", false); addElement("stone", false); addElement("forest", false); addElement("forestCapacity", false)
    }
    override fun serialize(encoder: Encoder, value: SiteResources) = encoder.encodeStructure(descriptor) {
        encodeSerializableElement(descriptor, 0, TerrainProfileSerializer, value.terrain)
        encodeLongElement(descriptor, 1, value.iron); encodeLongElement(descriptor, 2, value.coal); encodeLongElement(descriptor, 3, value.stone); encodeLongElement(descriptor, 4, value.forest); encodeLongElement(descriptor, 5, value.forestCapacity)
    }
    /**
     * The serializers must line up one-to-one with the descriptor's element indices.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(TerrainProfileSerializer, Long.serializer(), Long.serializer(), Long.serializer(), Long.serializer(), Long.serializer())
    override fun deserialize(decoder: Decoder): SiteResources = decoder.decodeStructure(descriptor) {
        // Bit i is set once element i is decoded, so 0x3f means all six were present.
        var seen = 0
        var terrain: TerrainProfile? = null; var iron = 0L; var coal = 0L; var stone = 0L; var forest = 0L; var capacity = 0L
        while (true) when (val i = decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            // The previous terrain is passed in, so a repeated element is handed to the decoder
            // together with the value already read.
            0 -> { terrain = decodeSerializableElement(descriptor, 0, TerrainProfileSerializer, terrain); seen = seen or 1 }
            1 -> { iron = decodeLongElement(descriptor, 1); seen = seen or 2 }; 2 -> { coal = decodeLongElement(descriptor, 2); seen = seen or 4 }; 3 -> { stone = decodeLongElement(descriptor, 3); seen = seen or 8 }; 4 -> { forest = decodeLongElement(descriptor, 4); seen = seen or 0x10 }; 5 -> { capacity = decodeLongElement(descriptor, 5); seen = seen or 0x20 }
            else -> throw UnknownFieldException(i)
        }
        // every one of the six fields is required
        if (seen and 0x3f != 0x3f) throwMissingFieldException(seen, 0x3f, descriptor)
        // terrain cannot be null here, because the mask check requires element 0 to have been
        // decoded.
        SiteResources(terrain!!, iron, coal, stone, forest, capacity)
    }
}
