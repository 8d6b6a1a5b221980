package app.chronicle.model;

/**
 * serializer() returns InvestigationSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class EquipmentSerializerHolder {
   public final K1.a_2 serializer() {
      return InvestigationSerializer.INSTANCE;
   }
}
