/*
 * Serializes SaveEnvelope with kotlinx.serialization across five fields: format, world, history,
 * sha256 and dialogues. Decoding accepts the fields in any order and sets a bit for each one it
 * reads. That mask goes to the SaveEnvelope constructor, so the constructor can tell which fields
 * appeared. Encoding always writes world, history and sha256, and skips format and dialogues when
 * they hold their defaults, unless the output format asks for defaults. The history and dialogues
 * serializers are taken from SaveEnvelope.childSerializers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import kotlin.collections.emptyList

@OptIn(InternalSerializationApi::class)
object SaveEnvelopeSerializer : GeneratedSerializer<SaveEnvelope> {
    override val descriptor: SerialDescriptor

    init {
        // The order of these elements fixes indices 0 to 4, which deserialize, serialize and
        // childSerializers all rely on, so reordering one place alone would route values to the
        // wrong fields.
        val serialDesc = buildClassSerialDescriptor("cn.bratedex.game.SaveEnvelope") {
            element("format", Int.serializer().descriptor, isOptional = true)
            element("world", String.serializer().descriptor, isOptional = false)
            element("history", SaveEnvelope.childSerializers[2].value.descriptor, isOptional = false)
            element("sha256", String.serializer().descriptor, isOptional = false)
            element("dialogues", SaveEnvelope.childSerializers[4].value.descriptor, isOptional = true)
        }
        descriptor = serialDesc
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Entries must follow the descriptor's element order, index for index.
        val ihaveflow = arrayOf<KSerializer<*>>(Int.serializer(), String.serializer(), SaveEnvelope.childSerializers[2].value, String.serializer(), SaveEnvelope.childSerializers[4].value)
        return ihaveflow
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): SaveEnvelope {
        val decoding = decoder.beginStructure(descriptor)
        // Bit k is set when element k is read, so input holding only world, history and sha256
        // yields 2 | 4 | 8 = 14.
        var binarydups = 0
        // Unlike the encoding default of 1, format starts at 0 here, and the mask bit 1 stays
        // clear when the field is absent.
        var format = 0
        var world: String? = null
        var history: List<*>? = null
        var sha256: String? = null
        var dialogues: List<*>? = null

        var deserializing = true
        while (deserializing) {
            // -1 is the decoder's signal that no elements remain, which ends the loop.
            val tf = decoding.decodeElementIndex(descriptor)
            when (tf) {
                -1 -> deserializing = false
                0 -> {
                binarydups = binarydups or 1
                format = decoding.decodeIntElement(descriptor, 0)
                }
                1 -> {
                binarydups = binarydups or 2
                world = decoding.decodeStringElement(descriptor, 1)
                }
                2 -> {
                binarydups = binarydups or 4
                // The value read so far is passed back in, so a repeated history key lets the
                // decoder merge with or replace the earlier list.
                history = decoding.decodeSerializableElement(descriptor, 2, SaveEnvelope.childSerializers[2].value, history) as List<*>?
                }
                3 -> {
                binarydups = binarydups or 8
                sha256 = decoding.decodeStringElement(descriptor, 3)
                }
                4 -> {
                binarydups = binarydups or 16
                dialogues = decoding.decodeSerializableElement(descriptor, 4, SaveEnvelope.childSerializers[4].value, dialogues) as List<*>?
                }
                else -> throw UnknownFieldException(tf)
            }
        }

        // endStructure must come only after every element has been consumed.
        decoding.endStructure(descriptor)
        // Fields never seen remain null or 0 here, and the mask lets the constructor tell those
        // cases apart from values actually read.
        if (binarydups and 14 != 14) throwMissingFieldException(binarydups, 14, descriptor)
        return SaveEnvelope(if (binarydups and 1 != 0) format else 1, world!!, history as List<Entry>, sha256!!, if (binarydups and 16 != 0) dialogues as List<DialogueRecord> else emptyList())
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: SaveEnvelope) {
        val whereisbin = encoder.beginStructure(descriptor)
        // "format" is written only when it differs from its default of 1
        if (whereisbin.shouldEncodeElementDefault(descriptor, 0) || value.format != 1) { whereisbin.encodeIntElement(descriptor, 0, value.format) }

        whereisbin.encodeStringElement(descriptor, 1, value.world)
        whereisbin.encodeSerializableElement(descriptor, 2, SaveEnvelope.childSerializers[2].value as KSerializer<Any?>, value.history)
        whereisbin.encodeStringElement(descriptor, 3, value.sha256)
        // List equality compares contents, so any empty dialogues list counts as the default and
        // is omitted.
        if (whereisbin.shouldEncodeElementDefault(descriptor, 4) || value.dialogues != emptyList<String>()) { whereisbin.encodeSerializableElement(descriptor, 4, SaveEnvelope.childSerializers[4].value as KSerializer<Any?>, value.dialogues) }
        whereisbin.endStructure(descriptor)
    }
}
