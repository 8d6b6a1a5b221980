package app.chronicle.model;

/**
 * serializer() returns RoyalEstateSerializer.INSTANCE as a KSerializer; the class holds no state.
 */
public final class SawmillSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return RoyalEstateSerializer.INSTANCE;
   }
}
