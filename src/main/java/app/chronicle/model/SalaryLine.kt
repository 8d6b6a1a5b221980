/*
 * Immutable holder of a Long amount (liang), a key, name and office.
 */
package app.chronicle.model

data class SalaryLine(val amount: Long, val key: String, val name: String, val office: String)
