package app.chronicle.model;

public final class FerrySerializerHolder {
   public final K1.a_2 serializer() {
      // serializer() returns FerrySerializer.INSTANCE as a K1.a_2; the class holds no state.
      return FerrySerializer.INSTANCE;
   }
}
