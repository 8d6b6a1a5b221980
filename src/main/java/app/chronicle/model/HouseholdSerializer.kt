/*
 * Writes and reads a Household as five optional elements through kotlinx.serialization, with the
 * descriptor fixing the names and indexes used by all three methods. The members list uses a list
 * serializer built lazily in lazyFields, and pregnancy is a nullable element. serialize skips any
 * element equal to its default, while deserialize restores the same defaults when an element is
 * absent.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object HouseholdSerializer : GeneratedSerializer<Household> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.Household", this, 5).apply {
            addElement("allowPregnancy", true)
            addElement("nextChildName", true)
            addElement("members", true)
            addElement("pregnancy", true)
            addElement("attempts", true)
        }

    /**
     * Slot 2 supplies the members serializer, which is built on first access.
     */
    private val lazyFields: Array<Lazy<KSerializer<List<FamilyMember>>>> =
        Array(5) { lazy { ListSerializer(FamilyMember.serializer()) } }

    override fun serialize(encoder: Encoder, value: Household) {
        val d = descriptor
        val output = encoder.beginStructure(d)
        val lazy = lazyFields
        // Elements holding their default value are written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(d, 0) || value.allowPregnancy) output.encodeBooleanElement(d, 0, value.allowPregnancy)
        // nextChildName is skipped when it equals the default name string that deserialize also
        // falls back to.
        if (output.shouldEncodeElementDefault(d, 1) || value.nextChildName != "景宁") output.encodeStringElement(d, 1, value.nextChildName)
        // members is compared by equals with a freshly built one-member default list. A list equal
        // to that default is not written unless defaults are requested.
        if (output.shouldEncodeElementDefault(d, 2) || value.members != listOf(FamilyMember(1, "林映书", "成年伴侣", -9720))) output.encodeSerializableElement(d, 2, lazy[2].value, value.members)
        // A null pregnancy is the default and is skipped. When defaults are requested, the
        // nullable call writes the null explicitly.
        if (output.shouldEncodeElementDefault(d, 3) || value.pregnancy != null) output.encodeNullableSerializableElement(d, 3, Pregnancy.serializer(), value.pregnancy)
        if (output.shouldEncodeElementDefault(d, 4) || value.attempts != 0) output.encodeIntElement(d, 4, value.attempts)
        output.endStructure(d)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): Household {
        val d = descriptor
        val input = decoder.beginStructure(d)
        val lazy = lazyFields
        var allowPregnancy = false
        var nextChildName: String? = null
        var members: List<FamilyMember>? = null
        var pregnancy: Pregnancy? = null
        var attempts = 0
        loop@ while (true) {
            when (val fieldIndex = input.decodeElementIndex(d)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { allowPregnancy = input.decodeBooleanElement(d, 0) }
                1 -> { nextChildName = input.decodeStringElement(d, 1) }
                2 -> { members = input.decodeSerializableElement(d, 2, lazy[2].value, members) as List<FamilyMember> }
                // The current pregnancy is passed back as the earlier value. A decoded null leaves
                // pregnancy null, the same as an absent element.
                3 -> { pregnancy = input.decodeNullableSerializableElement(d, 3, Pregnancy.serializer(), pregnancy) }
                4 -> { attempts = input.decodeIntElement(d, 4) }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        input.endStructure(d)
        // These fallbacks must match the defaults tested in serialize, or a skipped element would
        // decode to a different value.
        return Household(allowPregnancy, nextChildName ?: "景宁", members ?: listOf(FamilyMember(1, "林映书", "成年伴侣", -9720)), pregnancy, attempts)
    }

    /**
     * Element serializers in index order; pregnancy is wrapped with nullable to match the nullable
     * element written and read at index 3.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazy = lazyFields
        return arrayOf<KSerializer<*>>(
            Boolean.serializer(),
            String.serializer(),
            lazy[2].value,
            Pregnancy.serializer().nullable,
            Int.serializer(),
        )
    }
}
