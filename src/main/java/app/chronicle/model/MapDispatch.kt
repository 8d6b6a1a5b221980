/*
 * Immutable pair of a method string and a json string, compared by value.
 */
package app.chronicle.model

data class MapDispatch(val method: String, val json: String)
