package app.chronicle.model;

/**
 * serializer() returns NationSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class FarmSerializerHolder {
   public final K1.a_2 serializer() {
      return NationSerializer.INSTANCE;
   }
}
