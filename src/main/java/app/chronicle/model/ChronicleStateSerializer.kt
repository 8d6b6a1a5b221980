/*
 * Writes and reads a ChronicleState as a 16-element structure through kotlinx.serialization. The
 * descriptor fixes each element's name and index. serialize, deserialize and childSerializers all
 * address elements by those same indexes, so the three must stay in step with it. Scalar elements
 * use primitive encode and decode calls. The three list elements at indexes 6 to 8 go through
 * serializers held in ChronicleState.lazySerializers. Every element is optional: serialize skips
 * values equal to their defaults, and deserialize rebuilds the same defaults for anything absent.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * As an object, the descriptor is built once and shared by every encode and decode call.
 */
@OptIn(InternalSerializationApi::class)
object ChronicleStateSerializer : GeneratedSerializer<ChronicleState> {
    /**
     * The count of 16 must match the addElement calls below. The true flag marks each element
     * optional, which lets a format accept input that omits it.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.ChronicleState", this, 16).apply {
            addElement("enabled", true)
            addElement("guided", true)
            addElement("stage", true)
            addElement("chapter", true)
            addElement("route", true)
            addElement("stageDay", true)
            addElement("flags", true)
            addElement("records", true)
            addElement("bulletins", true)
            addElement("pauseSerial", true)
            addElement("acknowledged", true)
            addElement("autoPause", true)
            addElement("completedCases", true)
            addElement("outcome", true)
            addElement("activeCase", true)
            addElement("rewindUsed", true)
        }

    override fun serialize(encoder: Encoder, value: ChronicleState) {
        val d = descriptor
        val output = encoder.beginStructure(d)
        // Slots 6, 7 and 8 of this shared array supply the list serializers, and the same slots
        // are used in deserialize and childSerializers.
        val lazy = ChronicleState.lazySerializers
        // Elements holding their default value are written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(d, 0) || value.enabled) output.encodeBooleanElement(d, 0, value.enabled)
        if (output.shouldEncodeElementDefault(d, 1) || value.guided) output.encodeBooleanElement(d, 1, value.guided)
        if (output.shouldEncodeElementDefault(d, 2) || value.stage != 0) output.encodeIntElement(d, 2, value.stage)
        if (output.shouldEncodeElementDefault(d, 3) || value.chapter != 1) output.encodeIntElement(d, 3, value.chapter)
        if (output.shouldEncodeElementDefault(d, 4) || value.route != "吏治清明") output.encodeStringElement(d, 4, value.route)
        if (output.shouldEncodeElementDefault(d, 5) || value.stageDay != 0) output.encodeIntElement(d, 5, value.stageDay)
        if (output.shouldEncodeElementDefault(d, 6) || value.flags != emptyList<String>()) output.encodeSerializableElement(d, 6, lazy[6].value, value.flags)
        if (output.shouldEncodeElementDefault(d, 7) || value.records != emptyList<MapRecord>()) output.encodeSerializableElement(d, 7, lazy[7].value, value.records)
        if (output.shouldEncodeElementDefault(d, 8) || value.bulletins != emptyList<TrendBulletin>()) output.encodeSerializableElement(d, 8, lazy[8].value, value.bulletins)
        if (output.shouldEncodeElementDefault(d, 9) || value.pauseSerial != 0) output.encodeIntElement(d, 9, value.pauseSerial)
        if (output.shouldEncodeElementDefault(d, 10) || value.acknowledged != 0) output.encodeIntElement(d, 10, value.acknowledged)
        // The default for autoPause is true, so this test is inverted: false is always written,
        // and true only when defaults are requested.
        if (output.shouldEncodeElementDefault(d, 11) || !value.autoPause) output.encodeBooleanElement(d, 11, value.autoPause)
        if (output.shouldEncodeElementDefault(d, 12) || value.completedCases != 0) output.encodeIntElement(d, 12, value.completedCases)
        // An empty outcome, like an empty activeCase below, is skipped unless the format encodes
        // defaults.
        if (output.shouldEncodeElementDefault(d, 13) || value.outcome != "") output.encodeStringElement(d, 13, value.outcome)
        if (output.shouldEncodeElementDefault(d, 14) || value.activeCase != "") output.encodeStringElement(d, 14, value.activeCase)
        if (output.shouldEncodeElementDefault(d, 15) || value.rewindUsed) output.encodeBooleanElement(d, 15, value.rewindUsed)
        output.endStructure(d)
    }

    /**
     * Seeds one local per element with its default and overwrites it for each index the decoder
     * reports. It then builds the state once input is exhausted, so element order in the input
     * does not matter.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ChronicleState {
        val d = descriptor
        val input = decoder.beginStructure(d)
        val lazy = ChronicleState.lazySerializers
        var enabled = false
        var guided = false
        var stage = 0
        var chapter = 1
        var route = "吏治清明"
        var stageDay = 0
        // The lists start as null rather than empty so they can be passed as the earlier value to
        // decodeSerializableElement. Each one is replaced by an empty list only if it is never
        // read.
        var flags: List<String>? = null
        var records: List<ChronicleRecord>? = null
        var bulletins: List<PromiseBulletin>? = null
        var pauseSerial = 0
        var acknowledged = 0
        var autoPause = true
        var completedCases = 0
        var outcome = ""
        var activeCase = ""
        var rewindUsed = false
        loop@ while (true) {
            // decodeElementIndex returns the next present element's index or DECODE_DONE, and any
            // other index throws UnknownFieldException. For example, input holding only chapter=3
            // yields index 3 then DECODE_DONE, giving a state with chapter 3 and every other field
            // at its default.
            when (val fieldIndex = input.decodeElementIndex(d)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { enabled = input.decodeBooleanElement(d, 0) }
                1 -> { guided = input.decodeBooleanElement(d, 1) }
                2 -> { stage = input.decodeIntElement(d, 2) }
                3 -> { chapter = input.decodeIntElement(d, 3) }
                4 -> { route = input.decodeStringElement(d, 4) }
                5 -> { stageDay = input.decodeIntElement(d, 5) }
                // The cast to the list type is unchecked, which the Suppress annotation on this
                // method silences.
                6 -> { flags = input.decodeSerializableElement(d, 6, lazy[6].value, flags) as List<String> }
                7 -> { records = input.decodeSerializableElement(d, 7, lazy[7].value, records) as List<ChronicleRecord> }
                8 -> { bulletins = input.decodeSerializableElement(d, 8, lazy[8].value, bulletins) as List<PromiseBulletin> }
                9 -> { pauseSerial = input.decodeIntElement(d, 9) }
                10 -> { acknowledged = input.decodeIntElement(d, 10) }
                11 -> { autoPause = input.decodeBooleanElement(d, 11) }
                12 -> { completedCases = input.decodeIntElement(d, 12) }
                13 -> { outcome = input.decodeStringElement(d, 13) }
                14 -> { activeCase = input.decodeStringElement(d, 14) }
                15 -> { rewindUsed = input.decodeBooleanElement(d, 15) }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        input.endStructure(d)
        // Lists never read fall back to empty lists here, matching the empty-list defaults that
        // serialize skips.
        return ChronicleState(enabled, guided, stage, chapter, route, stageDay, flags ?: emptyList(), records ?: emptyList(), bulletins ?: emptyList(), pauseSerial, acknowledged, autoPause, completedCases, outcome, activeCase, rewindUsed)
    }

    /**
     * Returns one serializer per element in descriptor index order: primitives for scalar elements
     * and the lazy list serializers at 6 to 8. Reordering this array would misdescribe the
     * elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazy = ChronicleState.lazySerializers
        return arrayOf<KSerializer<*>>(
            Boolean.serializer(), Boolean.serializer(),
            Int.serializer(), Int.serializer(),
            String.serializer(), Int.serializer(),
            lazy[6].value, lazy[7].value, lazy[8].value,
            Int.serializer(), Int.serializer(),
            Boolean.serializer(),
            Int.serializer(), String.serializer(), String.serializer(), Boolean.serializer(),
        )
    }
}
