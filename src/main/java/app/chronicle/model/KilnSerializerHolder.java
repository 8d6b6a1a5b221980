package app.chronicle.model;

/**
 * serializer() returns GovernmentStateSerializer.INSTANCE as a K1.a_2; it serves as
 * GovernmentState.Companion.
 */
public final class KilnSerializerHolder {
   public final K1.a_2 serializer() {
      return GovernmentStateSerializer.INSTANCE;
   }
}
