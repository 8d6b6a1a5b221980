package app.chronicle.model;

/**
 * serializer() returns IntelligenceSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class ZoneSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return IntelligenceSerializer.INSTANCE;
   }
}
