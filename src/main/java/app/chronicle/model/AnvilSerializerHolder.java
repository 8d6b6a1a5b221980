package app.chronicle.model;

/**
 * serializer() returns ModelSpecSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class AnvilSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ModelSpecSerializer.INSTANCE;
   }
}
