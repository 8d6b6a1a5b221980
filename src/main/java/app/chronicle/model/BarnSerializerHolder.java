package app.chronicle.model;

/**
 * serializer() returns CaseBookSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class BarnSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return CaseBook.Companion.serializer();
   }
}
