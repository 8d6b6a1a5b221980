package app.chronicle.model;

/**
 * serializer() returns SiteResourcesSerializer.instance as a K1.a_2; the class holds no state.
 */
public final class CartSerializerHolder {
   public final K1.a_2 serializer() {
      return SiteResourcesSerializer.instance;
   }
}
