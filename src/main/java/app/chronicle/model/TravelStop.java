/*
 * serializer() returns the same static PlaceIds.INSTANCE on every call and never creates a new
 * object.
 */
package app.chronicle.model;

public final class TravelStop {
   public final kotlinx.serialization.KSerializer serializer() {
      return PlaceIds.INSTANCE;
   }
}
