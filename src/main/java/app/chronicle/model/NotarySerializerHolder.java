package app.chronicle.model;

/**
 * serializer() returns MapRouteSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
public final class NotarySerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return MapRouteSerializer.INSTANCE;
   }
}
