/*
 * Converts AiPlan to and from any kotlinx.serialization format as a structure with a single
 * required element, commands. Reading, writing and childSerializers all take the list serializer
 * from AiPlan.serializers, so that lazy entry alone decides how each command is encoded. While
 * reading, a bit mask records whether commands arrived, and the two-argument AiPlan constructor
 * rejects input where it did not.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AiPlanSerializer : GeneratedSerializer<AiPlan> {
    /**
     * The serial name is fixed here and does not follow the Kotlin package; false marks commands
     * as required.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.AiPlan", this, 1).also { descriptor -> descriptor.addElement("commands", false) }

    override fun deserialize(decoder: Decoder): AiPlan {
        val composite = decoder.beginStructure(descriptor)
        var field0: List<Any?>? = null
        var mask0 = 0
        var index = 0
        while (true) {
            // A return of -1 means no elements remain, and any index other than 0 throws
            // UnknownFieldException.
            index = composite.decodeElementIndex(descriptor)
            when (index) {
                -1 -> break
                0 -> {
                    // Any earlier field0 is handed to the decoder as the previous value for this
                    // element.
                    field0 = composite.decodeSerializableElement(descriptor, index, AiPlan.serializers[0].value as KSerializer<List<Any?>>, field0)
                    mask0 = mask0 or (1 shl 0)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        return AiPlan(field0, mask0)
    }

    override fun serialize(encoder: Encoder, value: AiPlan) {
        val composite = encoder.beginStructure(descriptor)
        composite.encodeSerializableElement(descriptor, 0, AiPlan.serializers[0].value as KSerializer<List<Any?>>, value.commands)
        composite.endStructure(descriptor)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(AiPlan.serializers[0].value as KSerializer<*>)
}
