/*
 * Converts MapRoute values to and from a six-element structure for kotlinx.serialization. id,
 * fromId and toId are required and always written. name, kind and status are optional, with
 * defaults of an empty string, "road" and "open". deserialize records each element it reads as one
 * bit in a mask and checks the three required bits before building the route. It fills absent
 * optional fields with the same defaults that serialize leaves out.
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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
object MapRouteSerializer : GeneratedSerializer<MapRoute> {
    /**
     * Indices 0 to 5 declared here are the ones serialize and deserialize use. Only id, fromId and
     * toId are non-optional, so formats treat them as mandatory.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.MapRoute") {
        element<String>("id", isOptional = false)
        element<String>("name", isOptional = true)
        element<String>("fromId", isOptional = false)
        element<String>("toId", isOptional = false)
        element<String>("kind", isOptional = true)
        element<String>("status", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: MapRoute) {
        val output = encoder.beginStructure(descriptor)
        // Required elements are written unconditionally, so every encoded route carries id, fromId
        // and toId.
        output.encodeStringElement(descriptor, 0, value.id)
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.name != "") output.encodeStringElement(descriptor, 1, value.name)
        output.encodeStringElement(descriptor, 2, value.fromId)
        output.encodeStringElement(descriptor, 3, value.toId)
        // kind is omitted when it equals "road" unless defaults are requested; a route whose kind
        // is "river" is written out, while one whose kind is "road" is not and decodes back to
        // "road".
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.kind != "road") output.encodeStringElement(descriptor, 4, value.kind)
        if (output.shouldEncodeElementDefault(descriptor, 5) || value.status != "open") output.encodeStringElement(descriptor, 5, value.status)
        output.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        serializer<String>(),
        serializer<String>(),
        serializer<String>(),
        serializer<String>(),
        serializer<String>(),
        serializer<String>(),
    )

    override fun deserialize(decoder: Decoder): MapRoute {
        var routeId: String? = null
        var label: String? = null
        var fromId: String? = null
        var toId: String? = null
        var kind: String? = null
        var status: String? = null
        // Bit i is set when element i is read: id 1, name 2, fromId 4, toId 8, kind 16, status 32.
        var seenMask = 0
        val input = decoder.beginStructure(descriptor)
        while (true) {
            // Elements may arrive in any order; a repeated element keeps the last value read, and
            // an index outside 0..5 raises UnknownFieldException.
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    seenMask = seenMask or 1
                    routeId = input.decodeStringElement(descriptor, 0)
                }
                1 -> {
                    seenMask = seenMask or 2
                    label = input.decodeStringElement(descriptor, 1)
                }
                2 -> {
                    seenMask = seenMask or 4
                    fromId = input.decodeStringElement(descriptor, 2)
                }
                3 -> {
                    seenMask = seenMask or 8
                    toId = input.decodeStringElement(descriptor, 3)
                }
                4 -> {
                    seenMask = seenMask or 16
                    kind = input.decodeStringElement(descriptor, 4)
                }
                5 -> {
                    seenMask = seenMask or 32
                    status = input.decodeStringElement(descriptor, 5)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The required mask 13 is 1 + 4 + 8 (id, fromId, toId). A route read with only id and
        // fromId gives mask 5, and 5 and 13 = 5, which is not 13. throwMissingFieldException then
        // reports toId from the bits that differ.
        input.endStructure(descriptor)
        // id, fromId and toId are required
        if (seenMask and 13 != 13) throwMissingFieldException(seenMask, 13, descriptor)
        // Passing the mask check means routeId, fromId and toId were each assigned a decoded
        // String, so the !! assertions cannot throw; the optional fields take their defaults when
        // absent.
        return MapRoute(
            id = routeId!!,
            name = label ?: "",
            fromId = fromId!!,
            toId = toId!!,
            kind = kind ?: "road",
            status = status ?: "open",
        )
    }
}
