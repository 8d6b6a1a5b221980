/*
 * Holds one page of hub items with a nullable next-page marker.
 */
package app.chronicle.model

data class HubPage(val items: ArrayList<Any>, val next: String?)
