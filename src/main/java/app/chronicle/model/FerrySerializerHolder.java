package app.chronicle.model;

public final class FerrySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      // serializer() returns FerrySerializer.INSTANCE as a K1.a_2; the class holds no state.
      return FerrySerializer.INSTANCE;
   }
}
