package app.chronicle.model;

/**
 * serializer() returns NationSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class FarmSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return NationSerializer.INSTANCE;
   }
}
