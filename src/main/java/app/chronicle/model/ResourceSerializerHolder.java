/*
 * serializer() returns ResourceSerializer.INSTANCE as a K1.a_2; the class holds no state.
 */
package app.chronicle.model;

public final class ResourceSerializerHolder {
   public final kotlinx.serialization.KSerializer serializer() {
      return ResourceSerializer.INSTANCE;
   }
}
