package app.chronicle.model;

/**
 * serializer() returns GuardOfficeSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class NurserySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return GuardOfficeSerializer.INSTANCE;
   }
}
