package app.chronicle.model;

import kotlin.collections.CollectionsKt;

public abstract class StateFactory {

   /**
    * Returns a Preview holding an empty list, the given summary, and true.
    */
   public static final PolicyPlan create(String summary) {
      return new PolicyPlan(CollectionsKt.emptyList(), summary, true);
   }
}
