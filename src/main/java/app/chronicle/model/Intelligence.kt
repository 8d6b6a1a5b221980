/*
 * Holds lists and counters, each with a default, and is encoded by IntelligenceSerializer, which
 * looks up its list serializers here by element index.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

@Serializable(with = IntelligenceSerializer::class)
data class Intelligence(
    val organizations: List<OrganizationIntel> = emptyList(),
    val serial: Int = 0,
    val threat: Int = 30,
    val networks: List<Int> = listOf(0, 0, 0),
    val reports: List<SpyReport> = emptyList(),
) {
    /**
     * PUBLICATION mode lets several threads build a serializer at once and keeps the first result;
     * nothing is built until IntelligenceSerializer first asks for it.
     */
    companion object {
        // Serializers of the list elements by element index; the int elements have none.
        val lazySerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            lazy<KSerializer<*>>(LazyThreadSafetyMode.PUBLICATION) {
                ListSerializer(OrganizationIntel.serializer())
            },
            null,
            null,
            lazy<KSerializer<*>>(LazyThreadSafetyMode.PUBLICATION) {
                ListSerializer(Int.serializer())
            },
            lazy<KSerializer<*>>(LazyThreadSafetyMode.PUBLICATION) {
                ListSerializer(SpyReport.serializer())
            },
        )
    }
}
