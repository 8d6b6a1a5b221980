package app.chronicle.model;

/**
 * serializer() returns ProductionRecordSerializer.INSTANCE as a K1.a_2; it serves as
 * ProductionRecord.Companion.
 */
public final class CropSerializerHolder {
   public final K1.a_2 serializer() {
      return ProductionRecordSerializer.INSTANCE;
   }
}
