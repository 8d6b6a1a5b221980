/*
 * Holds the serializable resource snapshot: stocks per kind, sites and yields keyed by string,
 * land pools, totals and tax figures, with defaults so that any missing field decodes as empty,
 * zero or preset.
 */
@file:UseSerializers(ProductionRecordSerializer::class)

package app.chronicle.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.UseSerializers

@Serializable data class ResourceState(
    val initialized: Boolean = false,
    val stocks: Map<ResourceKind, Long> = emptyMap(),
    val sites: Map<String, ResourceSite> = emptyMap(),
    val landPools: List<LandPool> = emptyList(),
    val lastTurn: Int = -1,
    val yields: Map<String, ProductionRecord> = emptyMap(),
    val totals: ProductionRecord = ProductionRecord(),
    val militaryFoodRatio: Int = 100,
    val grainTaxValueWan: Long = 0,
    val plants: List<Int> = listOf(0, 0, 0, 0),
    val industrialTaxBaseLoss: Long = 0,
    val tradedLots: Map<String, Long> = emptyMap(),
    val relief: Long = 0,
    val foodAvailable: Long = 0,
)
