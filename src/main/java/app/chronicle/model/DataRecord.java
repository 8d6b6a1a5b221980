/*
 * serializer() returns the same static DataRecordSerializer.INSTANCE on every call and never
 * creates a new object.
 */
package app.chronicle.model;

public final class DataRecord {
   public final kotlinx.serialization.KSerializer serializer() {
      return DataRecordSerializer.INSTANCE;
   }
}
