package app.chronicle.model;

/**
 * serializer() returns ChapterRecordSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class InventorySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ChapterRecord.Companion.serializer();
   }
}
