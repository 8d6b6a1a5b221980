package app.chronicle.model;

/**
 * serializer() returns DialogueRecordSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class ZincSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return DialogueRecordSerializer.INSTANCE;
   }
}
