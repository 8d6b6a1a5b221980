package app.chronicle.model;

/**
 * serializer() returns MapTerritorySerializer.instance as a K1.a_2; the class holds no state.
 */
public final class UnionSerializerHolder {
   public final K1.a_2 serializer() {
      return MapTerritorySerializer.instance;
   }
}
