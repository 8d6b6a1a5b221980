package app.chronicle.model;

public final class FurnaceSerializerHolder {
   public final K1.a_2 serializer() {
      // serializer() returns AdventureStateSerializer.INSTANCE as a K1.a_2; the class holds no
      // state.
      return AdventureStateSerializer.INSTANCE;
   }
}
