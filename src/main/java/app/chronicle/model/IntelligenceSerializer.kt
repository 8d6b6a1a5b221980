/*
 * Reads and writes Intelligence as a five-element structure whose elements are all optional.
 * Decoding loops over the element indices the format reports, records each one seen in a bitmask,
 * and fills absent elements with fixed defaults. Encoding skips an element whose value equals that
 * same default, unless the format asks for defaults. The three list elements use the lazily built
 * serializers in Intelligence.lazySerializers, indexed by element number, and the two ints use the
 * built-in int serializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object IntelligenceSerializer : GeneratedSerializer<Intelligence> {
    /**
     * Each addElement call gets its position here as its index. Every other index in this object
     * relies on that order: the bits, the when-branches and the lazySerializers slots.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.Intelligence", this, 5)
            .apply {
                addElement("organizations", true)
                addElement("serial", true)
                addElement("threat", true)
                addElement("networks", true)
                addElement("reports", true)
            }

    /**
     * The descriptor takes its element descriptors from this array, so entries must stay in the
     * same order as the addElement calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Intelligence.lazySerializers[0]!!.value,
        Int.serializer(),
        Int.serializer(),
        Intelligence.lazySerializers[3]!!.value,
        Intelligence.lazySerializers[4]!!.value,
    )

    override fun deserialize(decoder: Decoder): Intelligence {
        val input = decoder.beginStructure(descriptor)
        // Each bit marks an element that was present in the input.
        var bits = 0
        var organizations: List<OrganizationIntel>? = null
        var serial = 0
        var threat = 0
        var networks: List<Int>? = null
        var reports: List<SpyReport>? = null
        var more = true
        while (more) {
            // decodeElementIndex returns -1 once the format has no more elements; any index above
            // 4 is rejected.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> more = false
                // Passing the value decoded so far lets a format that meets this element twice
                // build on it; the cast to the list type is unchecked.
                0 -> { organizations = input.decodeSerializableElement(descriptor, 0, Intelligence.lazySerializers[0]!!.value, organizations) as List<OrganizationIntel>; bits = bits or 0x1 }
                1 -> { serial = input.decodeIntElement(descriptor, 1); bits = bits or 0x2 }
                2 -> { threat = input.decodeIntElement(descriptor, 2); bits = bits or 0x4 }
                3 -> { networks = input.decodeSerializableElement(descriptor, 3, Intelligence.lazySerializers[3]!!.value, networks) as List<Int>; bits = bits or 0x8 }
                4 -> { reports = input.decodeSerializableElement(descriptor, 4, Intelligence.lazySerializers[4]!!.value, reports) as List<SpyReport>; bits = bits or 0x10 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // Absent elements take defaults that match Intelligence's constructor. For example, input
        // holding only threat 45 gives bits 0x4 and yields empty lists, serial 0, threat 45 and
        // networks [0, 0, 0].
        return Intelligence(
            organizations = if (bits and 0x1 == 0) emptyList() else organizations!!,
            serial = if (bits and 0x2 == 0) 0 else serial,
            threat = if (bits and 0x4 == 0) 30 else threat,
            networks = if (bits and 0x8 == 0) listOf(0, 0, 0) else networks!!,
            reports = if (bits and 0x10 == 0) emptyList() else reports!!,
        )
    }

    override fun serialize(encoder: Encoder, value: Intelligence) {
        val output = encoder.beginStructure(descriptor)
        // An element is written when the format wants defaults or when the value differs from the
        // default that deserialize fills in, so an omitted element reads back as the same value.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.organizations != emptyList<OrganizationIntel>()) {
            output.encodeSerializableElement(descriptor, 0, Intelligence.lazySerializers[0]!!.value as KSerializer<List<OrganizationIntel>>, value.organizations)
        }
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.serial != 0) {
            output.encodeIntElement(descriptor, 1, value.serial)
        }
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.threat != 30) {
            output.encodeIntElement(descriptor, 2, value.threat)
        }
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.networks != listOf(0, 0, 0)) {
            output.encodeSerializableElement(descriptor, 3, Intelligence.lazySerializers[3]!!.value as KSerializer<List<Int>>, value.networks)
        }
        if (output.shouldEncodeElementDefault(descriptor, 4) || value.reports != emptyList<SpyReport>()) {
            output.encodeSerializableElement(descriptor, 4, Intelligence.lazySerializers[4]!!.value as KSerializer<List<SpyReport>>, value.reports)
        }
        output.endStructure(descriptor)
    }
}
