/*
 * Writes and reads Nation as a kotlinx.serialization structure of 17 optional elements: five Long
 * fields (indices 0–4) and twelve Int fields (5–16). serialize leaves out a field only when the
 * shouldEncodeElementDefault check fails and the value equals its default. deserialize starts every local at that same
 * default, so a field that was omitted comes back unchanged. descriptor, childSerializers and both
 * methods must agree on element order and on the default values.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class)

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object NationSerializer : GeneratedSerializer<Nation> {
    /**
     * Every element is registered with the optional flag set, which lets decoding accept input
     * where any field is missing.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.Nation", this, 17).apply {
            addElement("treasury", true)
            addElement("debt", true)
            addElement("population", true)
            addElement("income", true)
            addElement("expense", true)
            addElement("tax", true)
            addElement("morale", true)
            addElement("stability", true)
            addElement("administration", true)
            addElement("corruption", true)
            addElement("agriculture", true)
            addElement("commerce", true)
            addElement("industry", true)
            addElement("technology", true)
            addElement("infrastructure", true)
            addElement("military", true)
            addElement("research", true)
        }

    override fun serialize(encoder: Encoder, value: Nation) {
        val x = encoder.beginStructure(descriptor)
        // Each line writes its field either when shouldEncodeElementDefault is true or when the value differs
        // from its default. For example, a treasury of 620 is skipped unless that check passes.
        if (x.shouldEncodeElementDefault(descriptor, 0) || value.treasury != 620L) x.encodeLongElement(descriptor, 0, value.treasury)
        if (x.shouldEncodeElementDefault(descriptor, 1) || value.debt != 0L) x.encodeLongElement(descriptor, 1, value.debt)
        if (x.shouldEncodeElementDefault(descriptor, 2) || value.population != 2_800_000L) x.encodeLongElement(descriptor, 2, value.population)
        if (x.shouldEncodeElementDefault(descriptor, 3) || value.income != 0L) x.encodeLongElement(descriptor, 3, value.income)
        if (x.shouldEncodeElementDefault(descriptor, 4) || value.expense != 0L) x.encodeLongElement(descriptor, 4, value.expense)
        // From here on the Int fields go through encodeIntElement.
        if (x.shouldEncodeElementDefault(descriptor, 5) || value.tax != 20) x.encodeIntElement(descriptor, 5, value.tax)
        if (x.shouldEncodeElementDefault(descriptor, 6) || value.morale != 62) x.encodeIntElement(descriptor, 6, value.morale)
        if (x.shouldEncodeElementDefault(descriptor, 7) || value.stability != 65) x.encodeIntElement(descriptor, 7, value.stability)
        if (x.shouldEncodeElementDefault(descriptor, 8) || value.administration != 48) x.encodeIntElement(descriptor, 8, value.administration)
        if (x.shouldEncodeElementDefault(descriptor, 9) || value.corruption != 32) x.encodeIntElement(descriptor, 9, value.corruption)
        if (x.shouldEncodeElementDefault(descriptor, 10) || value.agriculture != 42) x.encodeIntElement(descriptor, 10, value.agriculture)
        if (x.shouldEncodeElementDefault(descriptor, 11) || value.commerce != 35) x.encodeIntElement(descriptor, 11, value.commerce)
        if (x.shouldEncodeElementDefault(descriptor, 12) || value.industry != 22) x.encodeIntElement(descriptor, 12, value.industry)
        if (x.shouldEncodeElementDefault(descriptor, 13) || value.technology != 18) x.encodeIntElement(descriptor, 13, value.technology)
        if (x.shouldEncodeElementDefault(descriptor, 14) || value.infrastructure != 30) x.encodeIntElement(descriptor, 14, value.infrastructure)
        if (x.shouldEncodeElementDefault(descriptor, 15) || value.military != 38) x.encodeIntElement(descriptor, 15, value.military)
        if (x.shouldEncodeElementDefault(descriptor, 16) || value.research != 0) x.encodeIntElement(descriptor, 16, value.research)
        x.endStructure(descriptor)
    }

    /**
     * The entries line up with element indices: Long serializers for treasury through expense, and
     * Int serializers for tax through research.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val longSerializer = LongSerializer
        val intSerializer = IntSerializer
        return arrayOf(
            longSerializer,
            longSerializer,
            longSerializer,
            longSerializer,
            longSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
            intSerializer,
        )
    }

    override fun deserialize(decoder: Decoder): Nation {
        // 输入中缺失的字段保留默认值
        var treasury = 620L
        // These defaults must match the constants compared against in serialize, or an omitted
        // field would decode to a different value than was encoded.
        var debt = 0L
        var population = 2_800_000L
        var income = 0L
        var expense = 0L
        var tax = 20
        var morale = 62
        var stability = 65
        var administration = 48
        var corruption = 32
        var agriculture = 42
        var commerce = 35
        var industry = 22
        var technology = 18
        var infrastructure = 30
        var military = 38
        var research = 0
        var x = true
        val y = decoder.beginStructure(descriptor)
        // The loop reads element indices in whatever order the input provides and stops when -1
        // arrives. For example, input that holds only tax 30 yields a Nation with tax 30, treasury
        // 620, population 2,800,000, and every other field at its default.
        while (x) {
            // Any index outside 0–16 throws UnknownFieldException, so input carrying an extra
            // element fails instead of being skipped.
            when (val z = y.decodeElementIndex(descriptor)) {
                -1 -> x = false

                0 -> treasury = y.decodeLongElement(descriptor, 0)

                1 -> debt = y.decodeLongElement(descriptor, 1)

                2 -> population = y.decodeLongElement(descriptor, 2)

                3 -> income = y.decodeLongElement(descriptor, 3)

                4 -> expense = y.decodeLongElement(descriptor, 4)

                5 -> tax = y.decodeIntElement(descriptor, 5)

                6 -> morale = y.decodeIntElement(descriptor, 6)

                7 -> stability = y.decodeIntElement(descriptor, 7)

                8 -> administration = y.decodeIntElement(descriptor, 8)

                9 -> corruption = y.decodeIntElement(descriptor, 9)

                10 -> agriculture = y.decodeIntElement(descriptor, 10)

                11 -> commerce = y.decodeIntElement(descriptor, 11)

                12 -> industry = y.decodeIntElement(descriptor, 12)

                13 -> technology = y.decodeIntElement(descriptor, 13)

                14 -> infrastructure = y.decodeIntElement(descriptor, 14)

                15 -> military = y.decodeIntElement(descriptor, 15)

                16 -> research = y.decodeIntElement(descriptor, 16)

                else -> throw UnknownFieldException(z)
            }
        }
        // endStructure is called only after the loop has consumed every element.
        y.endStructure(descriptor)
        // The constructor is called with named arguments, so the order of the locals has no effect
        // on the result.
        return Nation(
            treasury = treasury,
            debt = debt,
            population = population,
            income = income,
            expense = expense,
            tax = tax,
            morale = morale,
            stability = stability,
            administration = administration,
            corruption = corruption,
            agriculture = agriculture,
            commerce = commerce,
            industry = industry,
            technology = technology,
            infrastructure = infrastructure,
            military = military,
            research = research,
        )
    }
}
