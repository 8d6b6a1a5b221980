/*
 * Orders Province2 values by their settlement names. Each name comes from CityRules.settlementName
 * on the stored World, is passed through StringsKt.v with sortKey, and the two results are
 * compared with compareValues, which ranks null below any value.
 */
package app.chronicle.model;

import java.util.Comparator;
import java.util.Set;

import kotlin.comparisons.ComparisonsKt;
import kotlin.text.StringsKt;

public final class LabelComparator implements Comparator {
   public final String sortKey;
   public final World source;

   public LabelComparator(String sortKey, World source) {
      this.sortKey = sortKey;
      this.source = source;
   }

   @Override
   public final int compare(Object first, Object second) {
      // Both arguments must be Province2; anything else fails the cast with ClassCastException.
      Town province = (Town)first;
      Set urbanActionKinds = CityRules.urbanActionKinds;
      return ComparisonsKt.compareValues(
         StringsKt.indexOf(CityRules.settlementName(this.source, province), this.sortKey, 0, false),
         StringsKt.indexOf(CityRules.settlementName(this.source, (Town)second), this.sortKey, 0, false));
   }
}
