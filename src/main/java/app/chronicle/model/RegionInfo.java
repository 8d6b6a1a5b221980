/*
 * serializer() returns the same static RegionIds.INSTANCE on every call and never creates a new
 * object.
 */
package app.chronicle.model;

public final class RegionInfo {
   public final kotlinx.serialization.KSerializer serializer() {
      return RegionIds.INSTANCE;
   }
}
