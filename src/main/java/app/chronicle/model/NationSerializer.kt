/*
 * Writes and reads Nation as a kotlinx.serialization structure of 17 optional elements: five Long
 * fields (indices 0–4) and twelve Int fields (5–16). serialize leaves out a field only when the
 * x.y check fails and the value equals its default. deserialize starts every local at that same
 * default, so a field that was omitted comes back unchanged. descriptor, childSerializers and both
 * methods must agree on element order and on the default values.
 */
package app.chronicle.model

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
        // Each line writes its field either when x.y(descriptor) is true or when the value differs
        // from its default. For example, a treasury of 620 is skipped unless that check passes.
        if (x.y(descriptor) || value.treasury != 620L) x.encodeLongElement(descriptor, 0, value.treasury)
        if (x.y(descriptor) || value.debt != 0L) x.encodeLongElement(descriptor, 1, value.debt)
        if (x.y(descriptor) || value.population != 2_800_000L) x.encodeLongElement(descriptor, 2, value.population)
        if (x.y(descriptor) || value.income != 0L) x.encodeLongElement(descriptor, 3, value.income)
        if (x.y(descriptor) || value.expense != 0L) x.encodeLongElement(descriptor, 4, value.expense)
        // From here on the Int fields go through x.o, with the element index first and the
        // descriptor last.
        if (x.y(descriptor) || value.tax != 20) x.o(5, value.tax, descriptor)
        if (x.y(descriptor) || value.morale != 62) x.o(6, value.morale, descriptor)
        if (x.y(descriptor) || value.stability != 65) x.o(7, value.stability, descriptor)
        if (x.y(descriptor) || value.administration != 48) x.o(8, value.administration, descriptor)
        if (x.y(descriptor) || value.corruption != 32) x.o(9, value.corruption, descriptor)
        if (x.y(descriptor) || value.agriculture != 42) x.o(10, value.agriculture, descriptor)
        if (x.y(descriptor) || value.commerce != 35) x.o(11, value.commerce, descriptor)
        if (x.y(descriptor) || value.industry != 22) x.o(12, value.industry, descriptor)
        if (x.y(descriptor) || value.technology != 18) x.o(13, value.technology, descriptor)
        if (x.y(descriptor) || value.infrastructure != 30) x.o(14, value.infrastructure, descriptor)
        if (x.y(descriptor) || value.military != 38) x.o(15, value.military, descriptor)
        if (x.y(descriptor) || value.research != 0) x.o(16, value.research, descriptor)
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
