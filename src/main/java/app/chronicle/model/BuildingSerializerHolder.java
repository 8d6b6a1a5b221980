package app.chronicle.model;

/**
 * serializer() returns MapPlaceSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class BuildingSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapPlace.Companion.serializer();
   }
}
