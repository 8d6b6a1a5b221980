package app.chronicle.model;

/**
 * serializer() returns HarborSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class HarborSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return HarborSerializer.INSTANCE;
   }
}
