package app.chronicle.model;

/**
 * serializer() returns NationSerializer.INSTANCE as a KSerializer; the class holds no state.
 */
public final class FarmSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return NationSerializer.INSTANCE;
   }
}
