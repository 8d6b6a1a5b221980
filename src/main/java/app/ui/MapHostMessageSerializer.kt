@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Serializer for MapHostMessage. Its descriptor declares a required type and four optional string
 * ids. Encoding leaves out ids that equal the empty string unless the format asks for defaults.
 * Decoding accepts elements in any order, records which ones arrived in a bitmask, and hands that
 * mask along with the values to the MapHostMessage constructor.
 */
package app.ui

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class)
internal object MapHostMessageSerializer : GeneratedSerializer<MapHostMessage> {
    /**
     * The element indexes 0 to 4 declared here are the same ones serialize and deserialize use, so
     * reordering elements means changing all three together.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("cn.bratedex.game.MapHostMessage") {
            element("type", String.serializer().descriptor, isOptional = false)
            element("sceneId", String.serializer().descriptor, isOptional = true)
            element("placeId", String.serializer().descriptor, isOptional = true)
            element("territoryId", String.serializer().descriptor, isOptional = true)
            element("polityId", String.serializer().descriptor, isOptional = true)
        }

    /**
     * The order of this array must match the descriptor's elements, one String serializer per
     * element.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer(),
            String.serializer()
        )

    override fun serialize(encoder: Encoder, value: MapHostMessage) {
        val composite = encoder.beginStructure(descriptor)
        // The type element is always written because it is the only required one.
        composite.encodeStringElement(descriptor, 0, value.type)
        // With a format that does not encode defaults, an empty sceneId is left out. A non-empty
        // sceneId is always written. The same rule applies to the three ids below.
        if (
            composite.shouldEncodeElementDefault(descriptor, 1) ||
                value.sceneId != ""
        ) {
            composite.encodeStringElement(descriptor, 1, value.sceneId)
        }
        if (
            composite.shouldEncodeElementDefault(descriptor, 2) ||
                value.placeId != ""
        ) {
            composite.encodeStringElement(descriptor, 2, value.placeId)
        }
        if (
            composite.shouldEncodeElementDefault(descriptor, 3) ||
                value.territoryId != ""
        ) {
            composite.encodeStringElement(descriptor, 3, value.territoryId)
        }
        if (
            composite.shouldEncodeElementDefault(descriptor, 4) ||
                value.polityId != ""
        ) {
            composite.encodeStringElement(descriptor, 4, value.polityId)
        }
        composite.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): MapHostMessage {
        val input = decoder.beginStructure(descriptor)
        // Each decoded element sets its own bit: type 0x1, sceneId 0x2, placeId 0x4, territoryId
        // 0x8, polityId 0x10. Input with only type and placeId therefore gives 0x5.
        var presence = 0
        // Elements absent from the input keep these empty-string values.
        var type = ""
        var sceneId = ""
        var placeId = ""
        var territoryId = ""
        var polityId = ""
        var loop = true
        while (loop) {
            // decodeElementIndex returns -1 when the structure is finished, which ends the loop.
            // Any index outside 0 to 4 throws UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                0 -> {
                    type = input.decodeStringElement(descriptor, 0)
                    presence = presence or 0x1
                }
                1 -> {
                    sceneId = input.decodeStringElement(descriptor, 1)
                    presence = presence or 0x2
                }
                2 -> {
                    placeId = input.decodeStringElement(descriptor, 2)
                    presence = presence or 0x4
                }
                3 -> {
                    territoryId = input.decodeStringElement(descriptor, 3)
                    presence = presence or 0x8
                }
                4 -> {
                    polityId = input.decodeStringElement(descriptor, 4)
                    presence = presence or 0x10
                }
                -1 -> loop = false
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Without the required type (bit 0x1) decoding fails, as the generated constructor does.
        if (presence and 0x1 == 0) throw MissingFieldException("type", descriptor.serialName)
        return MapHostMessage(
            type,
            sceneId,
            placeId,
            territoryId,
            polityId
        )
    }
}
