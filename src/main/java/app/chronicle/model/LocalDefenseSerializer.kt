/*
 * Converts LocalDefense to and from a two-field structure, units and initialized, both optional.
 * serialize skips a field whose value equals its default (an empty list or false) unless the
 * format asks for defaults. deserialize accepts the fields in any order and rebuilds the same
 * defaults for absent ones, so a missing units becomes an empty list. Element index 0 is units and
 * 1 is initialized in the descriptor, in childSerializers and in both methods alike.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.serializer

@OptIn(InternalSerializationApi::class)
object LocalDefenseSerializer : GeneratedSerializer<LocalDefense> {
    override val descriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.LocalDefense", this, 2).apply {
        addElement("units", isOptional = true)
        addElement("initialized", isOptional = true)
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(serializer<List<MilitaryUnit>>(), Boolean.serializer())
    override fun serialize(encoder: Encoder, value: LocalDefense) {
        val output = encoder.beginStructure(descriptor)
        if (output.shouldEncodeElementDefault(descriptor, 0)||value.units!=emptyList<MilitaryUnit>()) output.encodeSerializableElement(descriptor, 0, serializer<List<MilitaryUnit>>(), value.units)
        if (output.shouldEncodeElementDefault(descriptor, 1)||value.initialized) output.encodeBooleanElement(descriptor, 1, value.initialized)
        output.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): LocalDefense {
        val input = decoder.beginStructure(descriptor)
        var units: List<MilitaryUnit>?=null; var initialized=false
        // The current units value is passed back to decodeSerializableElement as its previous
        // value, and any index other than 0, 1 or DECODE_DONE throws UnknownFieldException.
        while(true) when(val index = input.decodeElementIndex(descriptor)) { 0->units=input.decodeSerializableElement(descriptor,0,serializer<List<MilitaryUnit>>(),units); 1->initialized=input.decodeBooleanElement(descriptor,1); CompositeDecoder.DECODE_DONE->break; else->throw kotlinx.serialization.UnknownFieldException(index) }
        input.endStructure(descriptor); return LocalDefense(units.orEmpty(), initialized)
    }
}
