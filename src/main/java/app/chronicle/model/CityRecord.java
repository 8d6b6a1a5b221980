/*
 * serializer() returns the same static FluvialGate.INSTANCE on every call and never creates a new
 * object.
 */
package app.chronicle.model;

public final class CityRecord {
   public final kotlinx.serialization.KSerializer serializer() {
      return FluvialGate.INSTANCE;
   }
}
