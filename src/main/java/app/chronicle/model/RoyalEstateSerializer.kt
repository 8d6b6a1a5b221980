/*
 * Converts RoyalEstate to and from structured formats by hand, using a two-element descriptor
 * whose elements, levels and work, are both optional. Serializing writes an element only when it
 * differs from its default or when the format asks for defaults. Deserializing loops over element
 * indices and records in a bitmask which elements appeared. It then rebuilds the value, using the
 * default levels map when that element was absent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [RoyalEstate]. Both elements are optional; a missing element
 *  falls back to its default (PALACE 1 / GARDEN 0 / ARCHIVE 0 for `levels`,
 *  null for `work`). */
@OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
object RoyalEstateSerializer : GeneratedSerializer<RoyalEstate> {
    /**
     * The element order here fixes indices 0 (levels) and 1 (work), which serialize, deserialize
     * and childSerializers all rely on, so they must change together.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("cn.bratedex.core.RoyalEstate", this, 2).apply {
            addElement("levels", true)
            addElement("work", true)
        }

    override fun serialize(encoder: Encoder, value: RoyalEstate) {
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        // A levels map equal to the default, PALACE 1, GARDEN 0, ARCHIVE 0, is omitted unless the
        // encoder requests defaults; any other map, including an empty one, is written.
        if (output.shouldEncodeElementDefault(descriptor, 0) ||
            value.levels != mapOf("PALACE" to 1, "GARDEN" to 0, "ARCHIVE" to 0)
        ) {
            output.encodeSerializableElement(
                descriptor,
                0,
                MapSerializer(String.serializer(), Int.serializer()),
                value.levels,
            )
        }
        // A null work is skipped unless defaults are requested, which matches deserialize, where
        // work stays null when the element is missing.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.work != null) {
            output.encodeNullableSerializableElement(descriptor, 1, UrbanWorkSerializer.nullable, value.work)
        }
        output.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RoyalEstate {
        val input: CompositeDecoder = decoder.beginStructure(descriptor)
        var levels: Map<String, Int>? = null
        var work: UrbanWork? = null
        // Bit 1 marks that levels was read and bit 2 that work was read; an unknown index throws
        // UnknownFieldException.
        var seen = 0
        while (true) {
            val i = input.decodeElementIndex(descriptor)
            when (i) {
                CompositeDecoder.DECODE_DONE -> break
                0 -> {
                    levels = input.decodeSerializableElement(
                        descriptor,
                        0,
                        MapSerializer(String.serializer(), Int.serializer()),
                        levels,
                    )
                    seen = seen or 1
                }

                1 -> {
                    work = input.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        UrbanWorkSerializer.nullable,
                        work,
                    )
                    seen = seen or 2
                }

                else -> throw UnknownFieldException(i)
            }
        }
        input.endStructure(descriptor)
        return RoyalEstate(
            levels = if ((seen and 1) != 0 && levels != null) {
                levels
            } else {
                mapOf("PALACE" to 1, "GARDEN" to 0, "ARCHIVE" to 0)
            },
            work = work,
        )
    }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(MapSerializer(String.serializer(), Int.serializer()), UrbanWorkSerializer.nullable)
}
