package app.chronicle.model;

/**
 * serializer() returns HouseholdSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class QuarrySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return Household.Companion.serializer();
   }
}
