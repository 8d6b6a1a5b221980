package app.chronicle.model;

/**
 * serializer() returns ForeignCrownSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class DairySerializerHolder {
   public final K1.a_2 serializer() {
      return ForeignCrownSerializer.INSTANCE;
   }
}
