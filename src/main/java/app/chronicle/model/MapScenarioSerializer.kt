/*
 * Converts MapScenario to and from any kotlinx.serialization format as a fixed structure of twelve
 * indexed elements, from schema through geography. serialize writes elements in index order and
 * skips any whose value equals its default, unless the format asks for defaults. deserialize reads
 * elements in whatever order the format yields them, records each one it sees in a bit mask, and
 * hands the values, with defaults for missing ones, to the MapScenario constructor. descriptor, childSerializers,
 * the serializers array lookups and both methods all rely on the same index-to-field mapping, so
 * any change must be made in all four places.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder.Companion.DECODE_DONE
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object MapScenarioSerializer : GeneratedSerializer<MapScenario> {
  /**
   * Each element is written only when the format wants defaults or the value differs from its
   * default. For example, with defaults off, revision 0 and id "draft" are both omitted.
   */
  override fun serialize(encoder: Encoder, value: MapScenario) {
    val composite = encoder.beginStructure(descriptor)
    val serializers = MapScenario.serializers
    // The default string compared here must match the one MapScenario uses, or a default schema
    // would be written or dropped wrongly.
    if (composite.shouldEncodeElementDefault(descriptor, 0) || value.schema != "chronicle-map-scenario/v2") {
      composite.encodeStringElement(descriptor, 0, value.schema)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 1) || value.id != "draft") {
      composite.encodeStringElement(descriptor, 1, value.id)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 2) || value.revision != 0L) {
      composite.encodeLongElement(descriptor, 2, value.revision)
    }
    // The value is compared with a newly built MapMeta(), so this check depends on MapMeta's
    // equals.
    if (composite.shouldEncodeElementDefault(descriptor, 3) || value.meta != MapMeta()) {
      composite.encodeSerializableElement(descriptor, 3, MapMetaSerializer, value.meta)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 4) || value.polities != emptyList<Polity>()) {
      // Collection and map elements take their serializers from MapScenario.serializers at the
      // same index as the element. Nested types such as meta and geography use their own
      // serializer objects instead.
      composite.encodeSerializableElement(descriptor, 4, serializers[4].value as KSerializer<List<Polity>>, value.polities)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 5) || value.places != emptyMap<String, MapPlace>()) {
      composite.encodeSerializableElement(descriptor, 5, serializers[5].value as KSerializer<Map<String, MapPlace>>, value.places)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 6) || value.placeStates != emptyMap<String, MapPlaceState>()) {
      composite.encodeSerializableElement(descriptor, 6, serializers[6].value as KSerializer<Map<String, MapPlaceState>>, value.placeStates)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 7) || value.groups != emptyList<MapGroup>()) {
      composite.encodeSerializableElement(descriptor, 7, serializers[7].value as KSerializer<List<MapGroup>>, value.groups)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 8) || value.extraPlaces != emptyList<ExtraPlace>()) {
      composite.encodeSerializableElement(descriptor, 8, serializers[8].value as KSerializer<List<ExtraPlace>>, value.extraPlaces)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 9) || value.territories != emptyList<Territory>()) {
      composite.encodeSerializableElement(descriptor, 9, serializers[9].value as KSerializer<List<Territory>>, value.territories)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 10) || value.routes != emptyList<Route>()) {
      composite.encodeSerializableElement(descriptor, 10, serializers[10].value as KSerializer<List<Route>>, value.routes)
    }
    if (composite.shouldEncodeElementDefault(descriptor, 11) || value.geography != MapGeography()) {
      composite.encodeSerializableElement(descriptor, 11, MapGeographySerializer, value.geography)
    }
    // Ending the structure closes the object in the format; elements skipped above simply do not
    // appear in the output.
    composite.endStructure(descriptor)
  }

  /**
   * Decoding loops until the format reports DECODE_DONE, so elements may arrive in any order and
   * missing ones are allowed.
   */
  override fun deserialize(decoder: Decoder): MapScenario {
    val composite = decoder.beginStructure(descriptor)
    val serializers = MapScenario.serializers
    var index = 0
    // One bit per decoded element; elements left unset take their defaults.
    var seenMask = 0
    var schema: String? = null
    var id: String? = null
    // revision is a primitive, so it starts at 0L rather than null; only bit 0x4 shows whether it
    // was actually read.
    var revision = 0L
    var meta: MapMeta? = null
    var polities: List<Polity>? = null
    var places: Map<String, MapPlace>? = null
    var placeStates: Map<String, MapPlaceState>? = null
    var groups: List<MapGroup>? = null
    var extraPlaces: List<ExtraPlace>? = null
    var territories: List<Territory>? = null
    var routes: List<Route>? = null
    var geography: MapGeography? = null
    while (true) {
      // Each returned index is one of the descriptor's positions 0 to 11, or DECODE_DONE.
      index = composite.decodeElementIndex(descriptor)
      when (index) {
        DECODE_DONE -> break
        // Each branch sets one mask bit, 1 shifted left by the element index. For example, input
        // that holds only id and revision leaves seenMask at 0x2 | 0x4 = 0x6.
        0 -> schema = composite.decodeStringElement(descriptor, 0).also { seenMask = seenMask or 0x1 }
        1 -> id = composite.decodeStringElement(descriptor, 1).also { seenMask = seenMask or 0x2 }
        2 -> revision = composite.decodeLongElement(descriptor, 2).also { seenMask = seenMask or 0x4 }
        // The value decoded so far is passed as the old value, so if a key repeats, the format may
        // merge into it or replace it.
        3 -> meta = composite.decodeSerializableElement(descriptor, 3, MapMetaSerializer, meta).also { seenMask = seenMask or 0x8 }
        4 -> polities = composite.decodeSerializableElement(descriptor, 4, serializers[4].value as KSerializer<List<Polity>?>, polities).also { seenMask = seenMask or 0x10 }
        5 -> places = composite.decodeSerializableElement(descriptor, 5, serializers[5].value as KSerializer<Map<String, MapPlace>?>, places).also { seenMask = seenMask or 0x20 }
        6 -> placeStates = composite.decodeSerializableElement(descriptor, 6, serializers[6].value as KSerializer<Map<String, MapPlaceState>?>, placeStates).also { seenMask = seenMask or 0x40 }
        7 -> groups = composite.decodeSerializableElement(descriptor, 7, serializers[7].value as KSerializer<List<MapGroup>?>, groups).also { seenMask = seenMask or 0x80 }
        8 -> extraPlaces = composite.decodeSerializableElement(descriptor, 8, serializers[8].value as KSerializer<List<ExtraPlace>?>, extraPlaces).also { seenMask = seenMask or 0x100 }
        9 -> territories = composite.decodeSerializableElement(descriptor, 9, serializers[9].value as KSerializer<List<Territory>?>, territories).also { seenMask = seenMask or 0x200 }
        10 -> routes = composite.decodeSerializableElement(descriptor, 10, serializers[10].value as KSerializer<List<Route>?>, routes).also { seenMask = seenMask or 0x400 }
        11 -> geography = composite.decodeSerializableElement(descriptor, 11, MapGeographySerializer, geography).also { seenMask = seenMask or 0x800 }
        else -> throw UnknownFieldException(index)
      }
    }
    composite.endStructure(descriptor)
    // Arguments go in element order; elements that were never read take the same defaults that
    // serialize compares against.
    return MapScenario(
      schema ?: "chronicle-map-scenario/v2",
      id ?: "draft",
      revision,
      meta ?: MapMeta(),
      polities ?: emptyList(),
      places ?: emptyMap(),
      placeStates ?: emptyMap(),
      groups ?: emptyList(),
      extraPlaces ?: emptyList(),
      territories ?: emptyList(),
      routes ?: emptyList(),
      geography ?: MapGeography()
    )
  }

  /**
   * Elements are registered in the index order used by serialize and deserialize, and each one is
   * marked optional, which lets decoding succeed when it is absent.
   */
  override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.MapScenario", this, 12).apply {
    addElement("schema", true)
    addElement("id", true)
    addElement("revision", true)
    addElement("meta", true)
    addElement("polities", true)
    addElement("places", true)
    addElement("placeStates", true)
    addElement("groups", true)
    addElement("extraPlaces", true)
    addElement("territories", true)
    addElement("routes", true)
    addElement("geography", true)
  }
  /**
   * The returned array follows the same index order as the descriptor, with the collection
   * serializers read from MapScenario.serializers at their element index.
   */
  override fun childSerializers(): Array<KSerializer<*>> {
    val serializers = MapScenario.serializers
    return arrayOf(String.serializer(), String.serializer(), Long.serializer(), MapMetaSerializer, serializers[4].value, serializers[5].value, serializers[6].value, serializers[7].value, serializers[8].value, serializers[9].value, serializers[10].value, MapGeographySerializer)
  }
}
