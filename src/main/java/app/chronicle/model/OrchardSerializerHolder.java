package app.chronicle.model;

/**
 * serializer() returns ChronicleStateSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class OrchardSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ChronicleState.Companion.serializer();
   }
}
