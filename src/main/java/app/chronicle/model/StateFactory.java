package app.chronicle.model;

import kotlin.collections.CollectionsKt;

public abstract class StateFactory {

   /**
    * Returns a Preview holding an empty list, the given summary, and true.
    */
   public static final Preview create(String summary) {
      return new Preview(CollectionsKt.emptyList(), summary, true);
   }
}
