package app.chronicle.model;

public final class EngineSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      // serializer() returns EngineSerializer.INSTANCE as a K1.a_2; the class holds no state.
      return EngineSerializer.INSTANCE;
   }
}
