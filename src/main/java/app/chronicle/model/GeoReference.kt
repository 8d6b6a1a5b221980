/*
 * Plain value pairing a longitude and latitude with a list of integer indices.
 */
package app.chronicle.model

data class GeoReference(val lon: Double, val lat: Double, val indices: List<Int>)
