// 与插件生成的序列化器一致，使用 kotlinx.serialization 的内部 API。
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Reads and writes Investigation as 21 elements: indexes 0–9 are required and 10–20 optional. Each
 * index links a descriptor entry, a childSerializers slot, an encode call and a decode branch, so
 * these four must change as one.
 */
object InvestigationSerializer : GeneratedSerializer<Investigation> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Investigation", this, 21).apply {
        // id through motive are added with optional false, so input must supply all ten of them.
        addElement("id", false); addElement("blueprint", false); addElement("town", false); addElement("openedDay", false); addElement("venue", false)
        addElement("accused", false); addElement("culprit", false); addElement("witness", false); addElement("truth", false); addElement("motive", false)
        // From accepted onward every element is optional. The defaults live twice, in serialize's
        // comparisons and in deserialize's starting values.
        addElement("accepted", true); addElement("exhibits", true); addElement("contradictions", true); addElement("protectedWitness", true); addElement("revealedCulprit", true)
        addElement("resolved", true); addElement("verdict", true); addElement("closedDay", true); addElement("revisitDay", true); addElement("followup", true); addElement("grievancePerson", true)
    }

    private val exhibitsSerializer: KSerializer<List<String>> by lazy { ListSerializer(StringSerializer) }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Slot 11 takes its serializer from exhibitsSerializer. serialize and deserialize
        // read the same property, so exhibits is described and coded the same way in all three
        // places.
        val lazy = exhibitsSerializer
        return arrayOf(
            StringSerializer, StringSerializer, StringSerializer, IntSerializer, StringSerializer,
            IntSerializer, IntSerializer, IntSerializer, StringSerializer, StringSerializer,
            BooleanSerializer, lazy, IntSerializer, BooleanSerializer, BooleanSerializer,
            BooleanSerializer, StringSerializer, IntSerializer, IntSerializer, StringSerializer, IntSerializer
        )
    }

    override fun serialize(encoder: Encoder, value: Investigation) {
        val output = encoder.beginStructure(descriptor)
        // Required elements are written unconditionally, in index order.
        output.encodeStringElement(descriptor, 0, value.id); output.encodeStringElement(descriptor, 1, value.blueprint); output.encodeStringElement(descriptor, 2, value.town); output.encodeIntElement(descriptor, 3, value.openedDay); output.encodeStringElement(descriptor, 4, value.venue)
        output.encodeIntElement(descriptor, 5, value.accused); output.encodeIntElement(descriptor, 6, value.culprit); output.encodeIntElement(descriptor, 7, value.witness); output.encodeStringElement(descriptor, 8, value.truth); output.encodeStringElement(descriptor, 9, value.motive)
        if (output.shouldEncodeElementDefault(descriptor, 10) || value.accepted) output.encodeBooleanElement(descriptor, 10, value.accepted)
        // exhibits is skipped when it equals an empty list. The serializer is cast to
        // KSerializer<Any> so it accepts the List<String> value.
        if (output.shouldEncodeElementDefault(descriptor, 11) || value.exhibits != emptyList<String>()) output.encodeSerializableElement(descriptor, 11, exhibitsSerializer as KSerializer<Any>, value.exhibits)
        if (output.shouldEncodeElementDefault(descriptor, 12) || value.contradictions != 0) output.encodeIntElement(descriptor, 12, value.contradictions)
        if (output.shouldEncodeElementDefault(descriptor, 13) || value.protectedWitness) output.encodeBooleanElement(descriptor, 13, value.protectedWitness)
        if (output.shouldEncodeElementDefault(descriptor, 14) || value.revealedCulprit) output.encodeBooleanElement(descriptor, 14, value.revealedCulprit)
        if (output.shouldEncodeElementDefault(descriptor, 15) || value.resolved) output.encodeBooleanElement(descriptor, 15, value.resolved)
        // An empty verdict is omitted, and deserialize starts verdict at the empty string, so it
        // round-trips unchanged.
        if (output.shouldEncodeElementDefault(descriptor, 16) || value.verdict != "") output.encodeStringElement(descriptor, 16, value.verdict)
        // closedDay, revisitDay and grievancePerson use -1 as their default and are omitted only
        // at -1, so a case closed on day 0 still writes closedDay 0.
        if (output.shouldEncodeElementDefault(descriptor, 17) || value.closedDay != -1) output.encodeIntElement(descriptor, 17, value.closedDay)
        if (output.shouldEncodeElementDefault(descriptor, 18) || value.revisitDay != -1) output.encodeIntElement(descriptor, 18, value.revisitDay)
        // followup follows the same empty-string rule as verdict.
        if (output.shouldEncodeElementDefault(descriptor, 19) || value.followup != "") output.encodeStringElement(descriptor, 19, value.followup)
        if (output.shouldEncodeElementDefault(descriptor, 20) || value.grievancePerson != -1) output.encodeIntElement(descriptor, 20, value.grievancePerson)
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): Investigation {
        val input = decoder.beginStructure(descriptor)
        // seen holds one bit per required index, from 0x1 for id to 0x200 for motive.
        var seen = 0
        var id: String? = null; var blueprint: String? = null; var town: String? = null; var openedDay = 0; var venue: String? = null
        var accused = 0; var culprit = 0; var witness = 0; var truth: String? = null; var motive: String? = null
        // exhibits starts as null, not empty, so the first decode of index 11 passes no previous
        // value. A missing key is replaced by emptyList at construction.
        var accepted = false; var exhibits: List<String>? = null; var contradictions = 0; var protectedWitness = false; var revealedCulprit = false
        // These starting values mirror the defaults serialize compares against, so change both
        // together.
        var resolved = false; var verdict = ""; var closedDay = -1; var revisitDay = -1; var followup = ""; var grievancePerson = -1
        // Elements arrive in the format's order until DECODE_DONE, and any index outside 0–20
        // throws UnknownFieldException.
        while (true) when (val index = input.decodeElementIndex(descriptor)) {
            CompositeDecoder.DECODE_DONE -> break
            0 -> { id = input.decodeStringElement(descriptor, 0); seen = seen or 0x1 }; 1 -> { blueprint = input.decodeStringElement(descriptor, 1); seen = seen or 0x2 }; 2 -> { town = input.decodeStringElement(descriptor, 2); seen = seen or 0x4 }; 3 -> { openedDay = input.decodeIntElement(descriptor, 3); seen = seen or 0x8 }; 4 -> { venue = input.decodeStringElement(descriptor, 4); seen = seen or 0x10 }
            5 -> { accused = input.decodeIntElement(descriptor, 5); seen = seen or 0x20 }; 6 -> { culprit = input.decodeIntElement(descriptor, 6); seen = seen or 0x40 }; 7 -> { witness = input.decodeIntElement(descriptor, 7); seen = seen or 0x80 }; 8 -> { truth = input.decodeStringElement(descriptor, 8); seen = seen or 0x100 }; 9 -> { motive = input.decodeStringElement(descriptor, 9); seen = seen or 0x200 }
            // Index 11 passes the current exhibits as the previous value, which the list
            // deserializer may use when the same key appears more than once.
            10 -> accepted = input.decodeBooleanElement(descriptor, 10); 11 -> exhibits = input.decodeSerializableElement(descriptor, 11, exhibitsSerializer as KSerializer<Any>, exhibits) as List<String>; 12 -> contradictions = input.decodeIntElement(descriptor, 12); 13 -> protectedWitness = input.decodeBooleanElement(descriptor, 13); 14 -> revealedCulprit = input.decodeBooleanElement(descriptor, 14)
            15 -> resolved = input.decodeBooleanElement(descriptor, 15); 16 -> verdict = input.decodeStringElement(descriptor, 16); 17 -> closedDay = input.decodeIntElement(descriptor, 17); 18 -> revisitDay = input.decodeIntElement(descriptor, 18); 19 -> followup = input.decodeStringElement(descriptor, 19); 20 -> grievancePerson = input.decodeIntElement(descriptor, 20)
            else -> throw UnknownFieldException(index)
        }
        // The structure is closed before the required-field check runs.
        input.endStructure(descriptor)
        // 必填字段 0–9 缺失时报错
        if ((seen and 0x3FF) != 0x3FF) throwMissingFieldException(seen, 0x3FF, descriptor)
        // The !! assertions rely on the mask check: 0x3FF is the ten low bits. If venue is
        // missing, seen is 0x3EF and decoding stops before construction. Arguments follow
        // constructor position, which matches element indexes 0–20.
        return Investigation(id!!, blueprint!!, town!!, openedDay, venue!!, accused, culprit, witness, truth!!, motive!!, accepted, exhibits ?: emptyList(), contradictions, protectedWitness, revealedCulprit, resolved, verdict, closedDay, revisitDay, followup, grievancePerson)
    }
}
