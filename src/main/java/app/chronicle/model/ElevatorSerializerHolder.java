package app.chronicle.model;

public final class ElevatorSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      // serializer() returns EncounterSerializer.INSTANCE as a KSerializer; the class holds no state.
      return EncounterSerializer.INSTANCE;
   }
}
