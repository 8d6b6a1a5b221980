/*
 * serializer() returns the same static FluvialGate.INSTANCE on every call and never creates a new
 * object.
 */
package app.chronicle.model;

public final class CityRecord {
   public final K1.a_2 serializer() {
      return FluvialGate.INSTANCE;
   }
}
