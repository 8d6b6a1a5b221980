package app.chronicle.model;

/**
 * serializer() returns MapPolitySerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class KitchenSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapPolity.Companion.serializer();
   }
}
