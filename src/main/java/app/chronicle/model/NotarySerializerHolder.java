package app.chronicle.model;

/**
 * serializer() returns MapRouteSerializer.INSTANCE as a KSerializer; the class holds no state.
 */
public final class NotarySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapRouteSerializer.INSTANCE;
   }
}
