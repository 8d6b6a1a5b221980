/*
 * A map geography value: a kind tag that defaults to "builtin" and nested lists of doubles, with
 * one serializer for those lists built once and shared.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = MapGeographySerializer::class)
data class MapGeography(
    val kind: String = "builtin",
    val landPolygons: List<List<List<Double>>> = emptyList(),
) {
    companion object {
        // Created on first use and shared by the serializer
        val landPolygonsSerializer: Lazy<KSerializer<List<List<List<Double>>>>> =
            lazy(LazyThreadSafetyMode.PUBLICATION) {
                // Racing threads may each build one, but every reader then shares the single
                // instance that gets published.
                ListSerializer(ListSerializer(ListSerializer(Double.serializer())))
            }
    }
}
