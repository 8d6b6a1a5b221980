/*
 * Writes and reads a ResourceState as fourteen optional elements through kotlinx.serialization.
 * Scalars use primitive Boolean, Int and Long calls. Maps and lists at indexes 1, 2, 3, 5, 9 and
 * 11 use serializers from ResourceState.lazyFields, and totals uses ProductionRecordSerializer
 * directly. serialize skips any element equal to its default, and deserialize seeds the same
 * defaults and overwrites those present. childSerializers lists one serializer per element in
 * descriptor order, so all three methods depend on the descriptor's indexes.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ResourceStateSerializer : GeneratedSerializer<ResourceState> {
    /**
     * Element names and their order set the indexes used below. Adding or moving one means
     * updating the count of 14 and every index in the three methods.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.ResourceState", this, 14).apply {
            addElement("initialized", true)
            addElement("stocks", true)
            addElement("sites", true)
            addElement("landPools", true)
            addElement("lastTurn", true)
            addElement("yields", true)
            addElement("totals", true)
            addElement("militaryFoodRatio", true)
            addElement("grainTaxValueWan", true)
            addElement("plants", true)
            addElement("industrialTaxBaseLoss", true)
            addElement("tradedLots", true)
            addElement("relief", true)
            addElement("foodAvailable", true)
        }

    override fun serialize(encoder: Encoder, value: ResourceState) {
        val d = descriptor
        val output = encoder.beginStructure(d)
        val lazy = ResourceState.lazyFields
        // Elements holding their default value are written only when the format asks for defaults.
        if (output.shouldEncodeElementDefault(d, 0) || value.initialized) output.encodeBooleanElement(d, 0, value.initialized)
        // Map and list defaults are compared by content, so any empty stocks map is skipped
        // whatever its implementation.
        if (output.shouldEncodeElementDefault(d, 1) || value.stocks != emptyMap<ResourceKind, Long>()) output.encodeSerializableElement(d, 1, lazy[1].value, value.stocks)
        if (output.shouldEncodeElementDefault(d, 2) || value.sites != emptyMap<String, ResourceSite>()) output.encodeSerializableElement(d, 2, lazy[2].value, value.sites)
        if (output.shouldEncodeElementDefault(d, 3) || value.landPools != emptyList<LandPool>()) output.encodeSerializableElement(d, 3, lazy[3].value, value.landPools)
        // lastTurn defaults to -1, not 0: a value of -1 is skipped while 0 is written.
        if (output.shouldEncodeElementDefault(d, 4) || value.lastTurn != -1) output.encodeIntElement(d, 4, value.lastTurn)
        if (output.shouldEncodeElementDefault(d, 5) || value.yields != emptyMap<String, ProductionRecord>()) output.encodeSerializableElement(d, 5, lazy[5].value, value.yields)
        // totals is compared with a newly constructed ProductionRecord and encoded with
        // ProductionRecordSerializer rather than a lazyFields slot. The decode side uses the same
        // serializer.
        if (output.shouldEncodeElementDefault(d, 6) || value.totals != ProductionRecord()) output.encodeSerializableElement(d, 6, ProductionRecordSerializer, value.totals)
        // militaryFoodRatio defaults to 100, so only ratios other than 100 are written when
        // defaults are not encoded.
        if (output.shouldEncodeElementDefault(d, 7) || value.militaryFoodRatio != 100) output.encodeIntElement(d, 7, value.militaryFoodRatio)
        if (output.shouldEncodeElementDefault(d, 8) || value.grainTaxValueWan != 0L) output.encodeLongElement(d, 8, value.grainTaxValueWan)
        // plants defaults to four zeros. [0, 0, 0, 0] is skipped, while [0, 0, 0, 1] or a list of
        // a different length is written.
        if (output.shouldEncodeElementDefault(d, 9) || value.plants != listOf(0, 0, 0, 0)) output.encodeSerializableElement(d, 9, lazy[9].value, value.plants)
        if (output.shouldEncodeElementDefault(d, 10) || value.industrialTaxBaseLoss != 0L) output.encodeLongElement(d, 10, value.industrialTaxBaseLoss)
        if (output.shouldEncodeElementDefault(d, 11) || value.tradedLots != emptyMap<String, Long>()) output.encodeSerializableElement(d, 11, lazy[11].value, value.tradedLots)
        if (output.shouldEncodeElementDefault(d, 12) || value.relief != 0L) output.encodeLongElement(d, 12, value.relief)
        if (output.shouldEncodeElementDefault(d, 13) || value.foodAvailable != 0L) output.encodeLongElement(d, 13, value.foodAvailable)
        output.endStructure(d)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): ResourceState {
        val d = descriptor
        val input = decoder.beginStructure(d)
        val lazy = ResourceState.lazyFields
        var initialized = false
        // Collection and record locals start null and are replaced by their defaults only at
        // construction, so an absent element and a decoded one stay distinguishable.
        var stocks: Map<ResourceKind, Long>? = null
        var sites: Map<String, ResourceSite>? = null
        var landPools: List<LandPool>? = null
        var lastTurn = -1
        var yields: Map<String, ProductionRecord>? = null
        var totals: ProductionRecord? = null
        var militaryFoodRatio = 100
        var grainTaxValueWan = 0L
        var plants: List<Int>? = null
        var industrialTaxBaseLoss = 0L
        var tradedLots: Map<String, Long>? = null
        var relief = 0L
        var foodAvailable = 0L
        loop@ while (true) {
            when (val fieldIndex = input.decodeElementIndex(d)) {
                CompositeDecoder.DECODE_DONE -> break@loop
                0 -> { initialized = input.decodeBooleanElement(d, 0) }
                // Each collection decode passes the current local as the earlier value and casts
                // the result back to its declared type. That unchecked cast is silenced by the
                // method's Suppress annotation.
                1 -> { stocks = input.decodeSerializableElement(d, 1, lazy[1].value, stocks) as Map<ResourceKind, Long> }
                2 -> { sites = input.decodeSerializableElement(d, 2, lazy[2].value, sites) as Map<String, ResourceSite> }
                3 -> { landPools = input.decodeSerializableElement(d, 3, lazy[3].value, landPools) as List<LandPool> }
                4 -> { lastTurn = input.decodeIntElement(d, 4) }
                5 -> { yields = input.decodeSerializableElement(d, 5, lazy[5].value, yields) as Map<String, ProductionRecord> }
                // No cast is needed here because ProductionRecordSerializer already yields a
                // ProductionRecord.
                6 -> { totals = input.decodeSerializableElement(d, 6, ProductionRecordSerializer, totals) }
                7 -> { militaryFoodRatio = input.decodeIntElement(d, 7) }
                8 -> { grainTaxValueWan = input.decodeLongElement(d, 8) }
                9 -> { plants = input.decodeSerializableElement(d, 9, lazy[9].value, plants) as List<Int> }
                10 -> { industrialTaxBaseLoss = input.decodeLongElement(d, 10) }
                11 -> { tradedLots = input.decodeSerializableElement(d, 11, lazy[11].value, tradedLots) as Map<String, Long> }
                12 -> { relief = input.decodeLongElement(d, 12) }
                13 -> { foodAvailable = input.decodeLongElement(d, 13) }
                else -> throw UnknownFieldException(fieldIndex)
            }
        }
        input.endStructure(d)
        // Absent elements fall back to the defaults serialize skips: empty maps and lists, a new
        // ProductionRecord and a plants list of four zeros. For example, input with only
        // lastTurn=5 yields lastTurn 5 and militaryFoodRatio 100.
        return ResourceState(initialized, stocks ?: emptyMap(), sites ?: emptyMap(), landPools ?: emptyList(), lastTurn, yields ?: emptyMap(), totals ?: ProductionRecord(), militaryFoodRatio, grainTaxValueWan, plants ?: listOf(0, 0, 0, 0), industrialTaxBaseLoss, tradedLots ?: emptyMap(), relief, foodAvailable)
    }

    /**
     * Array order must follow the descriptor, with the six lazy slots at their own indexes and
     * ProductionRecordSerializer at index 6.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazy = ResourceState.lazyFields
        return arrayOf<KSerializer<*>>(
            Boolean.serializer(),
            lazy[1].value,
            lazy[2].value,
            lazy[3].value,
            Int.serializer(),
            lazy[5].value,
            ProductionRecordSerializer,
            Int.serializer(),
            Long.serializer(),
            lazy[9].value,
            Long.serializer(),
            lazy[11].value,
            Long.serializer(),
            Long.serializer(),
        )
    }
}
