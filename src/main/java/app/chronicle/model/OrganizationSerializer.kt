/*
 * Converts Organization to and from a six-field structure. The four strings id, name, kind and
 * home are always written and must be present on read. members and exposure are optional and are
 * skipped on write when they equal their defaults (an empty list and 0) unless the format asks for
 * defaults. The descriptor, childSerializers, serialize and deserialize all share element indexes
 * 0 to 5 in descriptor order, so adding or reordering a field means changing all four together.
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

@OptIn(InternalSerializationApi::class)
object OrganizationSerializer : GeneratedSerializer<Organization> {
    override val descriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Organization", this, 6).apply {
        addElement("id", isOptional = false)
        addElement("name", isOptional = false)
        addElement("kind", isOptional = false)
        addElement("home", isOptional = false)
        addElement("members", isOptional = true)
        addElement("exposure", isOptional = true)
    }
    /**
     * Index 4 takes its list serializer from Organization.childSerializers[4], the same one
     * serialize and deserialize use for members.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer(), String.serializer(), String.serializer(), Organization.childSerializers[4].value, Int.serializer())
    override fun serialize(encoder: Encoder, value: Organization) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.id)
        output.encodeStringElement(descriptor, 1, value.name)
        output.encodeStringElement(descriptor, 2, value.kind)
        output.encodeStringElement(descriptor, 3, value.home)
        if (output.shouldEncodeElementDefault(descriptor, 4)||value.members!=emptyList<Int>()) output.encodeSerializableElement(descriptor, 4, Organization.childSerializers[4].value, value.members)
        if (output.shouldEncodeElementDefault(descriptor, 5)||value.exposure!=0) output.encodeIntElement(descriptor, 5, value.exposure)
        output.endStructure(descriptor)
    }
    override fun deserialize(decoder: Decoder): Organization {
        val input = decoder.beginStructure(descriptor); var id: String?=null; var name: String?=null; var kind: String?=null; var home: String?=null; var members: List<Int>?=null; var exposure=0
        while(true) when(val index = input.decodeElementIndex(descriptor)) { 0->id=input.decodeStringElement(descriptor,0); 1->name=input.decodeStringElement(descriptor,1); 2->kind=input.decodeStringElement(descriptor,2); 3->home=input.decodeStringElement(descriptor,3); 4->members=input.decodeSerializableElement(descriptor,4,Organization.childSerializers[4].value,members); 5->exposure=input.decodeIntElement(descriptor,5); CompositeDecoder.DECODE_DONE->break; else->throw kotlinx.serialization.UnknownFieldException(index) }
        // A missing id, name, kind or home leaves its variable null, so the !! throws
        // NullPointerException. For example, input holding only id and name fails here, while a
        // missing members becomes an empty list and a missing exposure stays 0.
        input.endStructure(descriptor); return Organization(id!!,name!!,kind!!,home!!,members.orEmpty(),exposure)
    }
}
