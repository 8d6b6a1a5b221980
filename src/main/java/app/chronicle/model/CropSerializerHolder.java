package app.chronicle.model;

/**
 * serializer() returns ProductionRecordSerializer.INSTANCE as a K1.a_2; it serves as
 * ProductionRecord.Companion.
 */
public final class CropSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ProductionRecordSerializer.INSTANCE;
   }
}
