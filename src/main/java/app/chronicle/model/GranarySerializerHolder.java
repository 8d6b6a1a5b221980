package app.chronicle.model;

/**
 * serializer() returns GranarySerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class GranarySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return GranarySerializer.INSTANCE;
   }
}
