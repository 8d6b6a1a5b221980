package app.chronicle.model;

/**
 * serializer() returns RoyalEstateSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class SawmillSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return RoyalEstateSerializer.INSTANCE;
   }
}
