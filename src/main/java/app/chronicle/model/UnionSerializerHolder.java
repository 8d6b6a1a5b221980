package app.chronicle.model;

/**
 * serializer() returns MapTerritorySerializer.instance as a K1.a_2; the class holds no state.
 */
public final class UnionSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapTerritory.Companion.serializer();
   }
}
