package app.chronicle.model;

/**
 * serializer() returns SiteResourcesSerializer.instance as a K1.a_2; the class holds no state.
 */
public final class CartSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return SiteResourcesSerializer.INSTANCE;
   }
}
