/*
 * serializer() returns the same static RouteIds.INSTANCE on every call and never creates a new
 * object.
 */
package app.chronicle.model;

public final class RouteInfo {
   public final kotlinx.serialization.KSerializer serializer() {
      return RouteIds.INSTANCE;
   }
}
