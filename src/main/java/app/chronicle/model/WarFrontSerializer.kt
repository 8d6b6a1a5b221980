/*
 * Serializer for WarFront whose required elements are neighbor, army and enemy, at indices 0, 1
 * and 5, while days, battles, progress and weariness are optional and default to zero. serialize
 * follows descriptor order, so enemy is written between progress and weariness, and zero-valued
 * optional elements are skipped unless the encoder requests defaults. deserialize starts every Int
 * at zero and reads elements in any order until DECODE_DONE. It uses the bitmask seen to reject
 * input that lacks a required element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class)
object WarFrontSerializer : GeneratedSerializer<WarFront> {
    /**
     * Required and optional elements are interleaved, so the required bits in deserialize are not
     * contiguous.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.WarFront") {
        element("neighbor", Int.serializer().descriptor, isOptional = false)
        element("army", String.serializer().descriptor, isOptional = false)
        element("days", Int.serializer().descriptor, isOptional = true)
        element("battles", Int.serializer().descriptor, isOptional = true)
        element("progress", Int.serializer().descriptor, isOptional = true)
        element("enemy", Int.serializer().descriptor, isOptional = false)
        element("weariness", Int.serializer().descriptor, isOptional = true)
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf<KSerializer<*>>(
            Int.serializer(),
            String.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
            Int.serializer(),
        )

    override fun serialize(encoder: Encoder, value: WarFront) = encoder.encodeStructure(descriptor) {
        encodeIntElement(descriptor, 0, value.neighbor)
        encodeStringElement(descriptor, 1, value.army)
        // Zero counts as the default for all four optional Ints, so a front with no days, battles,
        // progress or weariness serializes as just its three required elements.
        if (shouldEncodeElementDefault(descriptor, 2) || value.days != 0) {
            encodeIntElement(descriptor, 2, value.days)
        }
        if (shouldEncodeElementDefault(descriptor, 3) || value.battles != 0) {
            encodeIntElement(descriptor, 3, value.battles)
        }
        if (shouldEncodeElementDefault(descriptor, 4) || value.progress != 0) {
            encodeIntElement(descriptor, 4, value.progress)
        }
        encodeIntElement(descriptor, 5, value.enemy)
        if (shouldEncodeElementDefault(descriptor, 6) || value.weariness != 0) {
            encodeIntElement(descriptor, 6, value.weariness)
        }
    }

    override fun deserialize(decoder: Decoder): WarFront = decoder.decodeStructure(descriptor) {
        var index = decodeElementIndex(descriptor)
        // bits of the required elements that were read
        var seen = 0
        var neighbor = 0
        var army: String? = null
        var days = 0
        var battles = 0
        var progress = 0
        // enemy starts at zero only as a placeholder; a missing enemy is caught by the mask check
        // rather than left at zero.
        var enemy = 0
        var weariness = 0
        while (index != CompositeDecoder.DECODE_DONE) {
            when (index) {
                0 -> {
                    neighbor = decodeIntElement(descriptor, 0)
                    seen = seen or 1
                }
                1 -> {
                    army = decodeStringElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> days = decodeIntElement(descriptor, 2)
                3 -> battles = decodeIntElement(descriptor, 3)
                4 -> progress = decodeIntElement(descriptor, 4)
                5 -> {
                    enemy = decodeIntElement(descriptor, 5)
                    // Bit 32 is 1 shifted by the element index 5, matching the scheme of bits 1
                    // and 2 for indices 0 and 1.
                    seen = seen or 32
                }
                6 -> weariness = decodeIntElement(descriptor, 6)
                else -> throw UnknownFieldException(index)
            }
            index = decodeElementIndex(descriptor)
        }
        // Mask 35 is 1 plus 2 plus 32. Input with neighbor, army and days but no enemy leaves seen
        // at 3, and 3 and 35 is 3, so the exception names enemy.
        if ((seen and 35) != 35) {
            throwMissingFieldException(seen, 35, descriptor)
        }
        // army is non-null here because its bit 2 is part of the mask just checked.
        WarFront(
            neighbor = neighbor,
            army = army!!,
            days = days,
            battles = battles,
            progress = progress,
            enemy = enemy,
            weariness = weariness,
        )
    }
}
