/*
 * Immutable holder of a key, name, office and a Long liang.
 */
package app.chronicle.model

internal data class SalaryLine(val key: String, val name: String, val office: String, val liang: Long)
