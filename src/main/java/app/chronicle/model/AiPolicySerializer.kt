/*
 * Converts AiPolicy to and from a two-field structure: a required string type and an optional
 * integer region. serialize always writes type but writes region only when it is nonzero or the
 * format asks for defaults. deserialize reads the fields in any order, keeps region at 0 when it
 * is absent and throws UnknownFieldException on any other index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AiPolicySerializer : GeneratedSerializer<AiPolicy> {
    override val descriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.AiPolicy", this, 2).apply {
        addElement("type", isOptional = false); addElement("region", isOptional = true)
    }
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer())
    override fun serialize(encoder: Encoder, value: AiPolicy) {
        val output = encoder.beginStructure(descriptor); output.encodeStringElement(descriptor,0,value.type); if (output.shouldEncodeElementDefault(descriptor,1)||value.region!=0) output.encodeIntElement(descriptor,1,value.region); output.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): AiPolicy {
        val input=decoder.beginStructure(descriptor); var type:String?=null; var region=0
        while(true) when(val index = input.decodeElementIndex(descriptor)) { 0->type=input.decodeStringElement(descriptor,0); 1->region=input.decodeIntElement(descriptor,1); CompositeDecoder.DECODE_DONE->break; else->throw kotlinx.serialization.UnknownFieldException(index) }
        // Input without type leaves it null and fails at type!! with NullPointerException, while
        // input carrying only type "x" yields AiPolicy("x", 0).
        input.endStructure(descriptor); return AiPolicy(type!!,region)
    }
}
