package app.chronicle.model;

/**
 * serializer() returns RegionSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class KennelSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return Region.Companion.serializer();
   }
}
