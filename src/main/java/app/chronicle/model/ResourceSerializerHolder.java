/*
 * serializer() returns ResourceSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
package app.chronicle.model;

public final class ResourceSerializerHolder {
   public final K1.a_2 serializer() {
      return ResourceSerializer.INSTANCE;
   }
}
