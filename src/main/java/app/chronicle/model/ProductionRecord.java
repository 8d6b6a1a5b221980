/*
 * Immutable record of six long resource amounts plus an int operation value. There are three ways
 * to build one: a direct constructor, a constructor for decoding driven by a presence mask, and a
 * constructor that fills defaults from a mask. In every default path the amounts become 0 and
 * operation becomes 100. Equality, hashing and text output cover all seven fields, so two records
 * built by different constructors are equal whenever their values match.
 */
package app.chronicle.model;

public final class ProductionRecord {
   /**
    * Shared companion whose serializer() returns ProductionRecordSerializer.INSTANCE.
    */
   public static final CropSerializerHolder Companion = new CropSerializerHolder();
   public final long grain;
   public final long timber;
   public final long iron;
   public final long coal;
   public final long stone;
   public final long goods;
   public final int operation;

   // Deserialization constructor: a cleared bit in seen0 leaves the field at its default.
   public ProductionRecord(int seen0, long grain, long timber, long iron, long coal, long stone, long goods, int operation) {
      // Bits 1, 2, 4, 8, 16, 32 and 64 of seen0 stand for grain, timber, iron, coal, stone, goods
      // and operation, in that order. For example, seen0 = 5 keeps grain and iron, sets the other
      // four amounts to 0 and sets operation to 100.
      if ((seen0 & 1) == 0) {
         this.grain = 0L;
      } else {
         this.grain = grain;
      }

      if ((seen0 & 2) == 0) {
         this.timber = 0L;
      } else {
         this.timber = timber;
      }

      if ((seen0 & 4) == 0) {
         this.iron = 0L;
      } else {
         this.iron = iron;
      }

      if ((seen0 & 8) == 0) {
         this.coal = 0L;
      } else {
         this.coal = coal;
      }

      if ((seen0 & 16) == 0) {
         this.stone = 0L;
      } else {
         this.stone = stone;
      }

      if ((seen0 & 32) == 0) {
         this.goods = 0L;
      } else {
         this.goods = goods;
      }

      // Operation is the only field whose default is not zero. A record decoded with no bits set
      // therefore equals new ProductionRecord(0, 0, 0, 0, 0, 0, 100).
      if ((seen0 & 64) == 0) {
         this.operation = 100;
      } else {
         this.operation = operation;
      }
   }

   /**
    * Takes every value as given with no checks, including operation, which need not be 100 here.
    */
   public ProductionRecord(long grain, long timber, long iron, long coal, long stone, long goods, int operation) {
      this.grain = grain;
      this.timber = timber;
      this.iron = iron;
      this.coal = coal;
      this.stone = stone;
      this.goods = goods;
      this.operation = operation;
   }

   // Defaults constructor: a set bit in mask replaces that value by 0; operation is always 100.
   public ProductionRecord(long grain, long timber, long iron, long coal, long stone, long goods, int mask, int marker) {
      // The mask bits follow the same order as seen0 in the decoding constructor, but a set bit
      // here means "use the default". For example, mask = 3 zeroes grain and timber and keeps
      // iron, coal, stone and goods. The goods test is written the other way round but has the
      // same effect as the others.
      this((mask & 1) != 0 ? 0L : grain, (mask & 2) != 0 ? 0L : timber, (mask & 4) != 0 ? 0L : iron, (mask & 8) != 0 ? 0L : coal,
            (mask & 16) != 0 ? 0L : stone, (mask & 32) == 0 ? goods : 0L, 100);
   }

   /**
    * Compares all seven fields in declaration order and returns false at the first mismatch.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ProductionRecord)) {
         return false;
      } else {
         ProductionRecord that = (ProductionRecord)other;
         if (this.grain != that.grain) {
            return false;
         } else if (this.timber != that.timber) {
            return false;
         } else if (this.iron != that.iron) {
            return false;
         } else if (this.coal != that.coal) {
            return false;
         } else if (this.stone != that.stone) {
            return false;
         } else if (this.goods != that.goods) {
            return false;
         } else {
            return this.operation == that.operation;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash is grain times 31, then the five further amounts folded in through
      // kotlin.text.g_2.d with multiplier 31, then operation's hash added last.
      int result = Long.hashCode(this.grain) * 31;
      result = kotlin.text.g_2.d(this.timber, result, 31);
      result = kotlin.text.g_2.d(this.iron, result, 31);
      result = kotlin.text.g_2.d(this.coal, result, 31);
      result = kotlin.text.g_2.d(this.stone, result, 31);
      result = kotlin.text.g_2.d(this.goods, result, 31);
      return Integer.hashCode(this.operation) + result;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("ProductionRecord(grain=");
      builder.append(this.grain);
      builder.append(", timber=");
      builder.append(this.timber);
      builder.append(", iron=");
      builder.append(this.iron);
      builder.append(", coal=");
      builder.append(this.coal);
      builder.append(", stone=");
      builder.append(this.stone);
      builder.append(", goods=");
      builder.append(this.goods);
      builder.append(", operation=");
      // A1.s_2.p receives the builder, operation and the closing parenthesis to produce the final
      // text.
      return A1.s_2.p(builder, this.operation, ")");
   }
}
