/*
 * Writes and reads AdventureState as three optional elements: the encounter list, lastEncounterDay
 * and serial. The list goes through the serializer held in AdventureState.lazyDefaults[0], cast to
 * a list-of-Encounter serializer. The Int fields are written unless they equal their defaults of
 * -30 and 0.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object AdventureStateSerializer : GeneratedSerializer<AdventureState> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.AdventureState", this, 3).apply {
            addElement("encounters", true)
            addElement("lastEncounterDay", true)
            addElement("serial", true)
        }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: AdventureState) {
        val x = encoder.beginStructure(descriptor)
        // An empty list is written only when x.y(descriptor) is true.
        if (x.y(descriptor) || value.encounters != emptyList<Encounter>()) x.encodeSerializableElement(descriptor, 0, AdventureState.lazyDefaults[0].value as KSerializer<List<Encounter>>, value.encounters)
        if (x.y(descriptor) || value.lastEncounterDay != -30) x.o(1, value.lastEncounterDay, descriptor)
        if (x.y(descriptor) || value.serial != 0) x.o(2, value.serial, descriptor)
        x.endStructure(descriptor)
    }

    /**
     * The first entry must be the same lazyDefaults serializer that serialize and deserialize use
     * for element 0.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        AdventureState.lazyDefaults[0].value,
        IntSerializer,
        IntSerializer,
    )

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): AdventureState {
        // 输入中缺失的字段保留默认值
        var encounters: List<Encounter>? = null
        var lastEncounterDay = -30
        var serial = 0
        var x = true
        val y = decoder.beginStructure(descriptor)
        while (x) {
            when (val z = y.decodeElementIndex(descriptor)) {
                -1 -> x = false

                // The current value is passed back in (null on first sight), so a repeated element
                // 0 is decoded with the earlier result available.
                0 -> encounters = y.decodeSerializableElement(
                    descriptor,
                    0,
                    AdventureState.lazyDefaults[0].value as KSerializer<List<Encounter>>,
                    encounters
                )


                1 -> lastEncounterDay = y.decodeIntElement(descriptor, 1)

                2 -> serial = y.decodeIntElement(descriptor, 2)

                else -> throw UnknownFieldException(z)
            }
        }
        y.endStructure(descriptor)
        // If element 0 never arrived, encounters is still null and becomes an empty list. With no
        // input fields at all the result is (empty, -30, 0).
        return AdventureState(encounters ?: emptyList(), lastEncounterDay, serial)
    }
}
