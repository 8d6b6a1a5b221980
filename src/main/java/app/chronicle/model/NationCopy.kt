/*
 * Kotlin side of the Java Nation: the default-argument constructor and the copy that Kotlin
 * callers use as if Nation were a data class. Defaults are the ones NationSerializer writes and
 * reads back (treasury 620, population 2,800,000, tax 20, morale 62 ...).
 */
package app.chronicle.model

/** Nation's own constructor, reached by a name that no function shares. */
private typealias NationValues = Nation

/*
 * Kotlin reports a function beside a Java constructor with the same parameters as a conflicting
 * overload, although they live in different JVM classes. Calls that name their arguments or leave
 * some out resolve to this function (Java constructors take neither).
 */
@Suppress("CONFLICTING_OVERLOADS")
fun Nation(
    treasury: Long = 620L,
    debt: Long = 0L,
    population: Long = 2_800_000L,
    income: Long = 0L,
    expense: Long = 0L,
    tax: Int = 20,
    morale: Int = 62,
    stability: Int = 65,
    administration: Int = 48,
    corruption: Int = 32,
    agriculture: Int = 42,
    commerce: Int = 35,
    industry: Int = 22,
    technology: Int = 18,
    infrastructure: Int = 30,
    military: Int = 38,
    research: Int = 0,
): Nation = NationValues(
    treasury, debt, population, income, expense, tax, morale, stability, administration,
    corruption, agriculture, commerce, industry, technology, infrastructure, military, research,
)

fun Nation.copy(
    treasury: Long = this.treasury,
    debt: Long = this.debt,
    population: Long = this.population,
    income: Long = this.income,
    expense: Long = this.expense,
    tax: Int = this.tax,
    morale: Int = this.morale,
    stability: Int = this.stability,
    administration: Int = this.administration,
    corruption: Int = this.corruption,
    agriculture: Int = this.agriculture,
    commerce: Int = this.commerce,
    industry: Int = this.industry,
    technology: Int = this.technology,
    infrastructure: Int = this.infrastructure,
    military: Int = this.military,
    research: Int = this.research,
): Nation = NationValues(
    treasury, debt, population, income, expense, tax, morale, stability, administration,
    corruption, agriculture, commerce, industry, technology, infrastructure, military, research,
)

/** Other names under which callers read two of Nation's figures. */
val Nation.tech: Int get() = technology
val Nation.expenses: Long get() = expense
