package app.chronicle.model;

/**
 * serializer() returns CommandSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class StableSerializerHolder {
   public final K1.a_2 serializer() {
      return CommandSerializer.INSTANCE;
   }
}
