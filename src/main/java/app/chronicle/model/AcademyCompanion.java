package app.chronicle.model;

/**
 * serializer() returns AcademySerializer.INSTANCE as a K1.a_2; it serves as Academy.Companion.
 */
public final class AcademyCompanion {
   public final kotlinx.serialization.KSerializer serializer() {
      return AcademySerializer.INSTANCE;
   }
}
