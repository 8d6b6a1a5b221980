package app.chronicle.model;

/**
 * serializer() returns RoyalEstateSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class SawmillSerializerHolder {
   public final K1.a_2 serializer() {
      return RoyalEstateSerializer.INSTANCE;
   }
}
