package app.chronicle.model;

/**
 * serializer() returns IntelReportSerializer.instance as a K1.a_2; the class holds no state.
 */
public final class WarehouseSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return IntelReport.Companion.serializer();
   }
}
