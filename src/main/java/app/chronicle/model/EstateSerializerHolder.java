package app.chronicle.model;

/**
 * serializer() returns CaseFileSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class EstateSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return CaseFile.Companion.serializer();
   }
}
