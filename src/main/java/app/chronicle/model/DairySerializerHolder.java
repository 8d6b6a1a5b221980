package app.chronicle.model;

/**
 * serializer() returns ForeignCrownSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class DairySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ForeignCrown.Companion.serializer();
   }
}
