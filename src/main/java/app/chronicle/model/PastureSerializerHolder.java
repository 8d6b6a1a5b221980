package app.chronicle.model;

/**
 * serializer() returns ResourceStateSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class PastureSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ResourceState.Companion.serializer();
   }
}
