/*
 * Reads and writes ModelSpec as a seven-element structure in which every element is required.
 * Decoding accepts elements in whatever order the format supplies them and marks each in a
 * bitmask. It throws a missing-field error unless all seven bits are set, and only then unwraps
 * the nullable locals into the constructor. Encoding writes all seven elements unconditionally in
 * index order, since there are no defaults to skip.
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
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object ModelSpecSerializer : GeneratedSerializer<ModelSpec> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.ModelSpec", this, 7)
            .apply {
                // Every element is added as non-optional, which is why the check after decoding
                // expects 0x7f, seven set bits.
                addElement("repo", false)
                addElement("revision", false)
                addElement("file", false)
                addElement("bytes", false)
                addElement("sha256", false)
                addElement("license", false)
                addElement("label", false)
            }

    /**
     * The order must follow the addElement calls, because the descriptor takes element descriptors
     * from this array by index; bytes is the only Long.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Long.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
    )

    override fun deserialize(decoder: Decoder): ModelSpec {
        val input = decoder.beginStructure(descriptor)
        // Each bit marks an element that was present in the input.
        var bits = 0
        var repo: String? = null
        var revision: String? = null
        var file: String? = null
        // bytes needs a start value as a primitive. The check after the loop means a decoded
        // ModelSpec always carries a value read from the input.
        var bytes = 0L
        var sha256: String? = null
        var license: String? = null
        var label: String? = null
        var more = true
        while (more) {
            // A repeated index overwrites the earlier value; -1 ends the loop and any index above
            // 6 throws.
            when (val index = input.decodeElementIndex(descriptor)) {
                -1 -> more = false
                0 -> { repo = input.decodeStringElement(descriptor, 0); bits = bits or 0x1 }
                1 -> { revision = input.decodeStringElement(descriptor, 1); bits = bits or 0x2 }
                2 -> { file = input.decodeStringElement(descriptor, 2); bits = bits or 0x4 }
                3 -> { bytes = input.decodeLongElement(descriptor, 3); bits = bits or 0x8 }
                4 -> { sha256 = input.decodeStringElement(descriptor, 4); bits = bits or 0x10 }
                5 -> { license = input.decodeStringElement(descriptor, 5); bits = bits or 0x20 }
                6 -> { label = input.decodeStringElement(descriptor, 6); bits = bits or 0x40 }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(descriptor)
        // All elements are required.
        if (bits and 0x7f != 0x7f) {
            // For example, input lacking only license leaves bits 0x5f; 0x5f and 0x7f is 0x5f, not
            // 0x7f, so the call reports license as missing.
            throwMissingFieldException(bits, 0x7f, descriptor)
        }
        // The check above covers every !! here, so none of them can throw.
        return ModelSpec(
            repo = repo!!,
            revision = revision!!,
            file = file!!,
            bytes = bytes,
            sha256 = sha256!!,
            license = license!!,
            label = label!!,
        )
    }

    override fun serialize(encoder: Encoder, value: ModelSpec) {
        val output = encoder.beginStructure(descriptor)
        output.encodeStringElement(descriptor, 0, value.repo)
        output.encodeStringElement(descriptor, 1, value.revision)
        output.encodeStringElement(descriptor, 2, value.file)
        output.encodeLongElement(descriptor, 3, value.bytes)
        output.encodeStringElement(descriptor, 4, value.sha256)
        output.encodeStringElement(descriptor, 5, value.license)
        output.encodeStringElement(descriptor, 6, value.label)
        output.endStructure(descriptor)
    }
}
