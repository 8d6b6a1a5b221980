/*
 * Immutable set of twelve flags and counters, changed only by building a new instance. Three
 * sources share one set of defaults: the no-argument constructor, the decoding constructor when a
 * field is absent, and the full constructor when given the same values. Those defaults are false,
 * false, 2, 6, 100, -1, 0, 0, false, 0, false, 0 in field order. copy derives a new state from an
 * old one under a bit mask, always carrying over reserveLots, budget and routeChoices. Equality,
 * hashing and text output cover all twelve fields in declaration order.
 */
package app.chronicle.model;

public final class GovernmentState {
   /**
    * Shared companion whose serializer() returns GovernmentStateSerializer.INSTANCE.
    */
   public static final KilnSerializerHolder Companion = new KilnSerializerHolder();
   public final boolean reserveOrder;
   public final boolean priceOrder;
   public final int reserveLots;
   public final long budget;
   public final int grainPrice;
   public final int lastQuarter;
   public final int shortages;
   public final int arrearQuarters;
   public final boolean laborSafety;
   public final int landSurvey;
   public final boolean postService;
   public final int routeChoices;

   /**
    * Passes the same defaults that the decoding constructor uses for absent fields. A state
    * decoded with seen0 = 0 therefore equals new GovernmentState().
    */
   public GovernmentState() {
      this(false, false, 2, 6L, 100, -1, 0, 0, false, 0, false, 0);
   }

   // Deserialization constructor: a cleared bit in seen0 leaves the field at its default.
   public GovernmentState(int seen0, boolean reserveOrder, boolean priceOrder, int reserveLots, long budget, int grainPrice, int lastQuarter, int shortages, int arrearQuarters, boolean laborSafety, int landSurvey, boolean postService, int routeChoices) {
      // Bits 1 through 2048 of seen0 map one to one onto the twelve fields in declaration order.
      // Each bit is tested separately, so any combination of present and absent fields is
      // accepted.
      if ((seen0 & 1) == 0) {
         this.reserveOrder = false;
      } else {
         this.reserveOrder = reserveOrder;
      }

      if ((seen0 & 2) == 0) {
         this.priceOrder = false;
      } else {
         this.priceOrder = priceOrder;
      }

      // reserveLots defaults to 2 rather than 0, which matches the no-argument constructor.
      if ((seen0 & 4) == 0) {
         this.reserveLots = 2;
      } else {
         this.reserveLots = reserveLots;
      }

      // budget is a long field, so its default is written 6L. It must stay equal to the 6L in the
      // no-argument constructor.
      if ((seen0 & 8) == 0) {
         this.budget = 6L;
      } else {
         this.budget = budget;
      }

      if ((seen0 & 16) == 0) {
         this.grainPrice = 100;
      } else {
         this.grainPrice = grainPrice;
      }

      // lastQuarter defaults to -1, the only negative default. Code that compares quarters has to
      // allow for it.
      if ((seen0 & 32) == 0) {
         this.lastQuarter = -1;
      } else {
         this.lastQuarter = lastQuarter;
      }

      if ((seen0 & 64) == 0) {
         this.shortages = 0;
      } else {
         this.shortages = shortages;
      }

      if ((seen0 & 128) == 0) {
         this.arrearQuarters = 0;
      } else {
         this.arrearQuarters = arrearQuarters;
      }

      if ((seen0 & 256) == 0) {
         this.laborSafety = false;
      } else {
         this.laborSafety = laborSafety;
      }

      if ((seen0 & 512) == 0) {
         this.landSurvey = 0;
      } else {
         this.landSurvey = landSurvey;
      }

      if ((seen0 & 1024) == 0) {
         this.postService = false;
      } else {
         this.postService = postService;
      }

      // routeChoices uses the highest bit, 2048. A new field would take bit 4096 and would need a
      // matching default in the no-argument constructor.
      if ((seen0 & 2048) == 0) {
         this.routeChoices = 0;
      } else {
         this.routeChoices = routeChoices;
      }
   }

   /**
    * Assigns every argument unchanged, with no range checks on counts, price or budget.
    */
   public GovernmentState(boolean reserveOrder, boolean priceOrder, int reserveLots, long budget, int grainPrice, int lastQuarter, int shortages, int arrearQuarters, boolean laborSafety, int landSurvey, boolean postService, int routeChoices) {
      this.reserveOrder = reserveOrder;
      this.priceOrder = priceOrder;
      this.reserveLots = reserveLots;
      this.budget = budget;
      this.grainPrice = grainPrice;
      this.lastQuarter = lastQuarter;
      this.shortages = shortages;
      this.arrearQuarters = arrearQuarters;
      this.laborSafety = laborSafety;
      this.landSurvey = landSurvey;
      this.postService = postService;
      this.routeChoices = routeChoices;
   }

   // A set bit in mask keeps the old value; otherwise the argument is taken,
   // and laborSafety and postService become true.
   public static GovernmentState copy(GovernmentState state, boolean reserveOrder, boolean priceOrder, int grainPrice, int lastQuarter, int shortages, int arrearQuarters, int landSurvey, int mask) {
      // The bit values match the decoding constructor's field order, so bit 1 is reserveOrder and
      // bit 1024 is postService. A mask of 2035, which sets every bit that copy tests, returns a
      // state equal to the input. A mask of 2019 replaces only grainPrice.
      boolean newReserveOrder = (mask & 1) != 0 ? state.reserveOrder : reserveOrder;
      boolean newPriceOrder = (mask & 2) != 0 ? state.priceOrder : priceOrder;
      // copy has no parameter or mask bit for reserveLots, budget or routeChoices; bits 4, 8 and
      // 2048 are ignored. These three fields always come from state, which must therefore be
      // non-null whatever the mask.
      int reserveLots = state.reserveLots;
      long budget = state.budget;
      int newGrainPrice = (mask & 16) != 0 ? state.grainPrice : grainPrice;
      int newLastQuarter = (mask & 32) != 0 ? state.lastQuarter : lastQuarter;
      int newShortages = (mask & 64) != 0 ? state.shortages : shortages;
      int newArrearQuarters = (mask & 128) != 0 ? state.arrearQuarters : arrearQuarters;
      // With the 256 bit clear, laborSafety is forced to true regardless of its old value. The
      // same rule applies to postService with bit 1024, so copy can switch either flag on but
      // never off.
      boolean laborSafety = (mask & 256) != 0 ? state.laborSafety : true;
      int newLandSurvey = (mask & 512) != 0 ? state.landSurvey : landSurvey;
      boolean postService = (mask & 1024) != 0 ? state.postService : true;
      int routeChoices = state.routeChoices;
      // Goes through the full constructor, so the input state is never changed and callers must
      // use the returned object.
      return new GovernmentState(newReserveOrder, newPriceOrder, reserveLots, budget, newGrainPrice, newLastQuarter, newShortages, newArrearQuarters, laborSafety, newLandSurvey, postService, routeChoices);
   }

   /**
    * Compares all twelve fields in declaration order and returns false at the first mismatch.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof GovernmentState)) {
         return false;
      } else {
         GovernmentState that = (GovernmentState)other;
         if (this.reserveOrder != that.reserveOrder) {
            return false;
         } else if (this.priceOrder != that.priceOrder) {
            return false;
         } else if (this.reserveLots != that.reserveLots) {
            return false;
         } else if (this.budget != that.budget) {
            return false;
         } else if (this.grainPrice != that.grainPrice) {
            return false;
         } else if (this.lastQuarter != that.lastQuarter) {
            return false;
         } else if (this.shortages != that.shortages) {
            return false;
         } else if (this.arrearQuarters != that.arrearQuarters) {
            return false;
         } else if (this.laborSafety != that.laborSafety) {
            return false;
         } else if (this.landSurvey != that.landSurvey) {
            return false;
         } else if (this.postService != that.postService) {
            return false;
         } else {
            return this.routeChoices == that.routeChoices;
         }
      }
   }

   @Override
   public final int hashCode() {
      // Folds the fields in declaration order with multiplier 31. Booleans go through
      // kotlin.text.g_2.c, ints through g_2.b and budget through g_2.d. routeChoices is added last
      // without a multiplier.
      int result = kotlin.text.g_2.c(Boolean.hashCode(this.reserveOrder) * 31, 31, this.priceOrder);
      result = kotlin.text.g_2.b(this.reserveLots, result, 31);
      result = kotlin.text.g_2.d(this.budget, result, 31);
      result = kotlin.text.g_2.b(this.grainPrice, result, 31);
      result = kotlin.text.g_2.b(this.lastQuarter, result, 31);
      result = kotlin.text.g_2.b(this.shortages, result, 31);
      result = kotlin.text.g_2.c(kotlin.text.g_2.b(this.arrearQuarters, result, 31), 31, this.laborSafety);
      result = kotlin.text.g_2.c(kotlin.text.g_2.b(this.landSurvey, result, 31), 31, this.postService);
      return Integer.hashCode(this.routeChoices) + result;
   }

   /**
    * Renders every field as name=value in declaration order, inside GovernmentState(...).
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("GovernmentState(reserveOrder=");
      builder.append(this.reserveOrder);
      builder.append(", priceOrder=");
      builder.append(this.priceOrder);
      builder.append(", reserveLots=");
      builder.append(this.reserveLots);
      builder.append(", budget=");
      builder.append(this.budget);
      builder.append(", grainPrice=");
      builder.append(this.grainPrice);
      builder.append(", lastQuarter=");
      builder.append(this.lastQuarter);
      builder.append(", shortages=");
      builder.append(this.shortages);
      builder.append(", arrearQuarters=");
      builder.append(this.arrearQuarters);
      builder.append(", laborSafety=");
      builder.append(this.laborSafety);
      builder.append(", landSurvey=");
      builder.append(this.landSurvey);
      builder.append(", postService=");
      builder.append(this.postService);
      builder.append(", routeChoices=");
      builder.append(this.routeChoices);
      builder.append(")");
      return builder.toString();
   }
}
