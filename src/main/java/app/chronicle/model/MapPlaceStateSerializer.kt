/*
 * Serializes MapPlaceState with kotlinx.serialization as two optional string elements, status and
 * note. Encoding skips each element when it equals its default, unless the format asks for
 * defaults. Decoding reads elements in whatever order the format yields them. It records which
 * ones arrived in a bitmask and hands the mask and the values to the MapPlaceState constructor.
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
object MapPlaceStateSerializer : GeneratedSerializer<MapPlaceState> {
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.MapPlaceState", this, 2).apply {
    addElement("status", true)
    addElement("note", true)
  }

  override fun serialize(encoder: Encoder, value: MapPlaceState) {
    val structure = encoder.beginStructure(descriptor)
    // With defaults off, a status of "active" and an empty note produce an empty structure.
    if (structure.shouldEncodeElementDefault(descriptor, 0) || value.status != "active") structure.encodeStringElement(descriptor, 0, value.status)
    if (structure.shouldEncodeElementDefault(descriptor, 1) || value.note != "") structure.encodeStringElement(descriptor, 1, value.note)
    structure.endStructure(descriptor)
  }

  override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer(), String.serializer())

  override fun deserialize(decoder: Decoder): MapPlaceState {
    val structure = decoder.beginStructure(descriptor)
    // Bit 0b1 marks status as read and 0b10 marks note; each local stays null while its element is
    // absent.
    var bitMask = 0
    var status: String? = null
    var note: String? = null
    while (true) {
      when (val index = structure.decodeElementIndex(descriptor)) {
        0 -> {
          status = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b1
        }
        1 -> {
          note = structure.decodeStringElement(descriptor, index)
          bitMask = bitMask or 0b10
        }
        -1 -> break
        else -> throw UnknownFieldException(index)
      }
    }
    structure.endStructure(descriptor)
    // Absent elements reach the constructor as null with their bit clear. For example, the mask is
    // 0b10 when only note was present.
    return MapPlaceState(bitMask, status, note)
  }
}
