/*
 * Holds one page of hub items with a nullable next-page marker.
 */
package app.chronicle.model

data class HubPage<T>(val items: List<T>, val next: String?)
