/*
 * Kotlin side of the Java FiscalForecast: Kotlin callers build a quarter's forecast with named
 * arguments, which Java constructors do not take.
 */
package app.chronicle.model

/** FiscalForecast's own constructor, reached by a name that no function shares. */
private typealias ForecastValues = FiscalForecast

/* A function beside a Java constructor with the same parameters; see Nation in NationCopy.kt. */
@Suppress("CONFLICTING_OVERLOADS")
fun FiscalForecast(quarter: Int, income: Long, expense: Long, cash: Long, debt: Long, shortage: Long): FiscalForecast =
    ForecastValues(quarter, income, expense, cash, debt, shortage)
