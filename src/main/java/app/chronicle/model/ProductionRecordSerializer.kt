/*
 * Reads and writes the Java ProductionRecord (one town's season output, or the season totals) as
 * seven optional elements: grain, timber, iron, coal, stone and goods, which default to 0, and the
 * operation percentage, which defaults to 100, as in ProductionRecord's seen-mask constructor. An
 * element equal to its default is written only when the format asks for defaults; a missing one
 * reads back as its default. CropSerializerHolder hands this serializer out as
 * ProductionRecord.Companion.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

object ProductionRecordSerializer : KSerializer<ProductionRecord> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.ProductionRecord") {
        element<Long>("grain", isOptional = true)
        element<Long>("timber", isOptional = true)
        element<Long>("iron", isOptional = true)
        element<Long>("coal", isOptional = true)
        element<Long>("stone", isOptional = true)
        element<Long>("goods", isOptional = true)
        element<Int>("operation", isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: ProductionRecord) {
        encoder.encodeStructure(descriptor) {
            val amounts = longArrayOf(value.grain, value.timber, value.iron, value.coal, value.stone, value.goods)
            for (index in amounts.indices) {
                if (shouldEncodeElementDefault(descriptor, index) || amounts[index] != 0L) {
                    encodeLongElement(descriptor, index, amounts[index])
                }
            }
            if (shouldEncodeElementDefault(descriptor, 6) || value.operation != 100) {
                encodeIntElement(descriptor, 6, value.operation)
            }
        }
    }

    override fun deserialize(decoder: Decoder): ProductionRecord = decoder.decodeStructure(descriptor) {
        val amounts = LongArray(6)
        var operation = 100
        while (true) {
            when (val index = decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> break
                in 0..5 -> amounts[index] = decodeLongElement(descriptor, index)
                6 -> operation = decodeIntElement(descriptor, 6)
                else -> throw SerializationException("Unexpected index $index")
            }
        }
        ProductionRecord(amounts[0], amounts[1], amounts[2], amounts[3], amounts[4], amounts[5], operation)
    }
}

/** Kotlin callers build a record from its six amounts (or none) with the full operation of 100. */
fun ProductionRecord(
    grain: Long = 0L,
    timber: Long = 0L,
    iron: Long = 0L,
    coal: Long = 0L,
    stone: Long = 0L,
    goods: Long = 0L,
): ProductionRecord = ProductionRecord(grain, timber, iron, coal, stone, goods, 100)
