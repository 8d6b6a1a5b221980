package app.chronicle.model;

/**
 * serializer() returns RoyalMissionSerializer.instance as a K1.a_2; the class holds no state.
 */
public final class VineyardSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return RoyalMission.Companion.serializer();
   }
}
