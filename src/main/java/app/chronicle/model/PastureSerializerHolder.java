package app.chronicle.model;

/**
 * serializer() returns ResourceStateSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class PastureSerializerHolder {
   public final K1.a_2 serializer() {
      return ResourceStateSerializer.INSTANCE;
   }
}
