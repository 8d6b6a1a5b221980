package app.chronicle.model;

public final class ElevatorSerializerHolder {
   public final K1.a_2 serializer() {
      // serializer() returns EncounterSerializer.INSTANCE as a K1.a_2; the class holds no state.
      return EncounterSerializer.INSTANCE;
   }
}
