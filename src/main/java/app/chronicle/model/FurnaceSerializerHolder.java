package app.chronicle.model;

public final class FurnaceSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      // serializer() returns AdventureStateSerializer.INSTANCE as a K1.a_2; the class holds no
      // state.
      return AdventureState.Companion.serializer();
   }
}
