/*
 * Serializes CaseFile, a record of eight elements, with kotlinx.serialization. Only guilty is
 * required and always written. The other seven elements are omitted on encode when they equal
 * fixed default values, unless the format is set to encode defaults. The evidence list goes
 * through CaseFile.fieldSerializers[3], which serialize, childSerializers and deserialize share,
 * so all three must index the same slot. Decoding gathers elements into locals, sets one mask bit
 * per element index, and passes the mask and locals to the CaseFile constructor.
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
object CaseFileSerializer : GeneratedSerializer<CaseFile> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.CaseFile", this, 8).apply {
    addElement("region", true)
    addElement("accused", true)
    // Marked required (false), so guilty gets no default check when encoding.
    addElement("guilty", false)
    addElement("evidence", true)
    addElement("status", true)
    addElement("resolved", true)
    addElement("remoteDays", true)
    addElement("resolution", true)
  }

  @Suppress("UNCHECKED_CAST")
  override fun serialize(encoder: Encoder, value: CaseFile) {
    val structure = encoder.beginStructure(descriptor)
    if (structure.shouldEncodeElementDefault(descriptor, 0) || value.region != 0) structure.encodeIntElement(descriptor, 0, value.region)
    if (structure.shouldEncodeElementDefault(descriptor, 1) || value.accused != 3) structure.encodeIntElement(descriptor, 1, value.accused)
    // Written unconditionally, even when false, because the element is required.
    structure.encodeBooleanElement(descriptor, 2, value.guilty)
    // Evidence counts as default when it equals an empty list by content. The unchecked cast lets
    // the list serializer accept the value typed as Any.
    if (structure.shouldEncodeElementDefault(descriptor, 3) || value.evidence != emptyList<Any>()) structure.encodeSerializableElement(descriptor, 3, CaseFile.fieldSerializers[3].value as KSerializer<Any>, value.evidence)
    // Status is compared with its default string literal, and any other value is written.
    if (structure.shouldEncodeElementDefault(descriptor, 4) || value.status != "\u672a\u7acb\u6848") structure.encodeStringElement(descriptor, 4, value.status)
    // Resolved defaults to false, so only true is written.
    if (structure.shouldEncodeElementDefault(descriptor, 5) || value.resolved) structure.encodeBooleanElement(descriptor, 5, value.resolved)
    if (structure.shouldEncodeElementDefault(descriptor, 6) || value.remoteDays != 0) structure.encodeIntElement(descriptor, 6, value.remoteDays)
    if (structure.shouldEncodeElementDefault(descriptor, 7) || value.resolution != "") structure.encodeStringElement(descriptor, 7, value.resolution)
    structure.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> {
    val fieldSerializers = CaseFile.fieldSerializers
    return arrayOf(Int.serializer(), Int.serializer(), Boolean.serializer(), fieldSerializers[3].value as KSerializer<*>, String.serializer(), Boolean.serializer(), Int.serializer(), String.serializer())
  }

  @Suppress("UNCHECKED_CAST")
  override fun deserialize(decoder: Decoder): CaseFile {
    val structure = decoder.beginStructure(descriptor)
    val fieldSerializers = CaseFile.fieldSerializers
    var bitMask = 0
    var region = 0
    // Integer locals start at 0 even where the encoding default differs; for example, accused is
    // compared with 3 on encode. A clear mask bit, not the local value, shows that the element was
    // missing.
    var accused = 0
    var guilty = false
    var evidence: List<Any>? = null
    var status: String? = null
    var resolved = false
    var remoteDays = 0
    var resolution: String? = null
    while (true) {
      when (val index = structure.decodeElementIndex(descriptor)) {
        0 -> {
          region = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b1
        }
        1 -> {
          accused = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b10
        }
        2 -> {
          guilty = structure.decodeBooleanElement(descriptor, index)
          bitMask = bitMask or 0b100
        }
        3 -> {
          // The earlier evidence value is passed as the previous value, so a format can merge
          // repeated elements.
          evidence = structure.decodeSerializableElement(descriptor, index, fieldSerializers[3].value as KSerializer<Any>, evidence) as List<Any>
          bitMask = bitMask or 0b1000
        }
        4 -> {
          status = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b10000
        }
        5 -> {
          resolved = structure.decodeBooleanElement(descriptor, index)
          bitMask = bitMask or 0b100000
        }
        6 -> {
          remoteDays = structure.decodeIntElement(descriptor, index)
          bitMask = bitMask or 0b1000000
        }
        7 -> {
          resolution = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b10000000
        }
        -1 -> break
        else -> throw UnknownFieldException(index)
      }
    }
    structure.endStructure(descriptor)
    // For example, input holding only region and guilty yields mask 0b101.
    return CaseFile(bitMask, region, accused, guilty, evidence, status, resolved, remoteDays, resolution)
  }
}
