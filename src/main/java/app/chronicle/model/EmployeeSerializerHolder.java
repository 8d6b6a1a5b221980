package app.chronicle.model;

/**
 * serializer() returns WorldSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class EmployeeSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return World.Companion.serializer();
   }
}
