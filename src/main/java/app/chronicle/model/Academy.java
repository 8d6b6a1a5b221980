/*
 * Immutable pair of level and tutor with value equality. The defaults are level 1 and tutor 0, and
 * they are shared by the no-argument and decoding constructors.
 */
package app.chronicle.model;

public final class Academy {
   public static final AcademyCompanion Companion = new AcademyCompanion();
   public final int level;
   public final int tutor;

   /**
    * Uses the same defaults as the decoding constructor, so a decode with seen0 = 0 equals new
    * Academy().
    */
   public Academy() {
      this(1, 0);
   }

   public Academy(int level, int tutor) {
      this.level = level;
      this.tutor = tutor;
   }

   // Deserialization constructor: a cleared bit in seen0 leaves the field at its default.
   public Academy(int seen0, int level, int tutor) {
      // Bit 1 marks level as present and bit 2 marks tutor. For example, seen0 = 2 gives level 1
      // and keeps the decoded tutor.
      if ((seen0 & 1) == 0) {
         this.level = 1;
      } else {
         this.level = level;
      }

      if ((seen0 & 2) == 0) {
         this.tutor = 0;
      } else {
         this.tutor = tutor;
      }
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof Academy)) {
         return false;
      } else {
         Academy that = (Academy)other;
         if (this.level != that.level) {
            return false;
         } else {
            return this.tutor == that.tutor;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Integer.hashCode returns the int itself, so the hash is level times 31 plus tutor. For
      // example, level 2 and tutor 3 give 65.
      return Integer.hashCode(this.tutor) + Integer.hashCode(this.level) * 31;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Academy(level=");
      builder.append(this.level);
      builder.append(", tutor=");
      builder.append(this.tutor);
      builder.append(")");
      return builder.toString();
   }
}
