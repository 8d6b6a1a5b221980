/*
 * Serializes Project with kotlinx.serialization. Kind, region and quarters are required and always
 * written, while remainingDays, target and objective are optional. The default for remainingDays
 * is not a constant but is derived from the same value's quarters, so quarters must be known
 * before deciding whether to write it. Decoding fills locals, marks each read element in a
 * bitmask, and passes the mask and locals to the Project constructor.
 */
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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object ProjectSerializer : GeneratedSerializer<Project> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.Project", this, 6).apply {
    // The first three elements are required and get no default check on encode.
    addElement("kind", false)
    addElement("region", false)
    addElement("quarters", false)
    addElement("remainingDays", true)
    addElement("target", true)
    addElement("objective", true)
  }

  override fun serialize(encoder: Encoder, value: Project) {
    val structure = encoder.beginStructure(descriptor)
    structure.encodeStringElement(descriptor, 0, value.kind)
    structure.encodeIntElement(descriptor, 1, value.region)
    structure.encodeIntElement(descriptor, 2, value.quarters)
    // remainingDays 默认为 quarters * 90，与默认相同时省略
    if (structure.shouldEncodeElementDefault(descriptor, 3) || value.remainingDays != value.quarters * 90) structure.encodeIntElement(descriptor, 3, value.remainingDays)
    // Target and objective are omitted when empty and written otherwise.
    if (structure.shouldEncodeElementDefault(descriptor, 4) || value.target != "") structure.encodeStringElement(descriptor, 4, value.target)
    if (structure.shouldEncodeElementDefault(descriptor, 5) || value.objective != "") structure.encodeStringElement(descriptor, 5, value.objective)
    structure.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), Int.serializer(), Int.serializer(), Int.serializer(), String.serializer(), String.serializer())

  override fun deserialize(decoder: Decoder): Project {
    val structure = decoder.beginStructure(descriptor)
    var bitMask = 0
    var kind: String? = null
    var region = 0
    var quarters = 0
    // remainingDays starts at 0 rather than quarters * 90. Its bit 0b1000 stays clear when the
    // element is missing, so the clear bit, not this 0, marks it as absent.
    var remainingDays = 0
    var target: String? = null
    var objective: String? = null
    while (true) {
      when (val index = structure.decodeElementIndex(descriptor)) {
        0 -> {
          kind = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b1
        }
        1 -> {
          region = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b10
        }
        2 -> {
          quarters = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b100
        }
        3 -> {
          remainingDays = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b1000
        }
        4 -> {
          target = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b10000
        }
        5 -> {
          objective = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b100000
        }
        -1 -> break
        else -> throw UnknownFieldException(index)
      }
    }
    structure.endStructure(descriptor)
    // Input holding only the three required elements gives mask 0b111, with bits 0b1000 through
    // 0b100000 clear for remainingDays, target and objective.
    return Project(bitMask, kind, region, quarters, remainingDays, target, objective)
  }
}
