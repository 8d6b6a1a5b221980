package app.chronicle.model;

/**
 * serializer() returns GovernmentStateSerializer.INSTANCE as a K1.a_2; it serves as
 * GovernmentState.Companion.
 */
public final class KilnSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return GovernmentState.Companion.serializer();
   }
}
