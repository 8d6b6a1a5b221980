/*
 * Immutable value that carries six figures for one quarter: a quarter number and five long
 * amounts. It has no behaviour beyond value equality, hashing and text output over all six fields.
 * Nothing here checks or relates the amounts, so callers own any rule such as shortage following
 * from cash and expense.
 */
package app.chronicle.model;

public final class FiscalForecast {
   public final int quarter;
   public final long income;
   public final long expense;
   public final long cash;
   public final long debt;
   public final long shortage;

   /**
    * Stores the arguments exactly as given, with no range checks, so a negative quarter or amount
    * is kept unchanged.
    */
   public FiscalForecast(int quarter, long income, long expense, long cash, long debt, long shortage) {
      this.quarter = quarter;
      this.income = income;
      this.expense = expense;
      this.cash = cash;
      this.debt = debt;
      this.shortage = shortage;
   }

   /**
    * Two forecasts are equal only when all six fields match. The fields are compared in
    * declaration order and the first difference returns false.
    */
   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof FiscalForecast)) {
         return false;
      } else {
         FiscalForecast that = (FiscalForecast)other;
         if (this.quarter != that.quarter) {
            return false;
         } else if (this.income != that.income) {
            return false;
         } else if (this.expense != that.expense) {
            return false;
         } else if (this.cash != that.cash) {
            return false;
         } else if (this.debt != that.debt) {
            return false;
         } else {
            return this.shortage == that.shortage;
         }
      }
   }

   @Override
   public final int hashCode() {
      // The hash starts from quarter times 31, folds in the four middle amounts through
      // kotlin.text.g_2.d with multiplier 31, and adds the shortage hash last. Equal forecasts
      // therefore always hash alike, as equals requires.
      int result = Integer.hashCode(this.quarter) * 31;
      result = kotlin.text.g_2.d(this.income, result, 31);
      result = kotlin.text.g_2.d(this.expense, result, 31);
      result = kotlin.text.g_2.d(this.cash, result, 31);
      result = kotlin.text.g_2.d(this.debt, result, 31);
      return Long.hashCode(this.shortage) + result;
   }

   /**
    * Lists the fields in declaration order after the class name, in the form
    * FiscalForecast(quarter=..., income=..., ...).
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("FiscalForecast(quarter=");
      builder.append(this.quarter);
      builder.append(", income=");
      builder.append(this.income);
      builder.append(", expense=");
      builder.append(this.expense);
      builder.append(", cash=");
      builder.append(this.cash);
      builder.append(", debt=");
      builder.append(this.debt);
      builder.append(", shortage=");
      // The builder so far ends with ", shortage=". kotlin.text.g_2.i receives the shortage, the
      // closing parenthesis and the builder, and produces the returned text.
      return kotlin.text.g_2.i(this.shortage, ")", builder);
   }
}
