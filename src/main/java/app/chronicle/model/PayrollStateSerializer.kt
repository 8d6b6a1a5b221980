/*
 * Serializes PayrollState, whose four elements are all optional. On encoding, each field is left
 * out when it equals its default, unless the format asks for defaults to be encoded. On decoding,
 * absent fields fall back to those same defaults: 0, an empty map, -1 and an empty map. The two
 * map serializers come from PayrollState.lazySerializers at indices 1 and 3. The descriptor,
 * serialize, deserialize and childSerializers all share them, so those entries must stay aligned
 * with the element indices.
 */
package app.chronicle.model

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.element
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object PayrollStateSerializer : GeneratedSerializer<PayrollState> {
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor("cn.bratedex.core.PayrollState") {
        element<Long>("reserveLiang", isOptional = true)
        // Reading this descriptor forces the lazy serializer at index 1 when
        // PayrollStateSerializer's descriptor is first built.
        element("arrears", PayrollState.lazySerializers[1].value.descriptor, isOptional = true)
        element<Int>("lastTurn", isOptional = true)
        element("lastPayments", PayrollState.lazySerializers[3].value.descriptor, isOptional = true)
    }

    override fun serialize(encoder: Encoder, value: PayrollState) {
        val output = encoder.beginStructure(descriptor)
        val descriptor = descriptor
        val lazySerializers = PayrollState.lazySerializers
        // Each test compares a field with the default that deserialize restores. For example,
        // lastTurn = -1 is omitted, and its missing bit on decode turns it back into -1.
        if (output.shouldEncodeElementDefault(descriptor, 0) || value.reserveLiang != 0L) output.encodeLongElement(descriptor, 0, value.reserveLiang)
        // The maps are compared by equality, so any empty map counts as the default and is
        // omitted.
        if (output.shouldEncodeElementDefault(descriptor, 1) || value.arrears != emptyMap<String, Long>()) output.encodeSerializableElement(descriptor, 1, lazySerializers[1].value, value.arrears)
        if (output.shouldEncodeElementDefault(descriptor, 2) || value.lastTurn != -1) output.encodeIntElement(descriptor, 2, value.lastTurn)
        if (output.shouldEncodeElementDefault(descriptor, 3) || value.lastPayments != emptyMap<String, Long>()) output.encodeSerializableElement(descriptor, 3, lazySerializers[3].value, value.lastPayments)
        output.endStructure(descriptor)
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): PayrollState {
        val input = decoder.beginStructure(descriptor)
        val descriptor = descriptor
        val lazySerializers = PayrollState.lazySerializers
        // This starting value equals reserveLiang's default, so an absent element needs no bitmask
        // check.
        var reserveLiang = 0L
        var arrears: Map<String, Long>? = null
        // This starts at 0 rather than the default -1. The bitmask check at the return is what
        // restores -1 when the element is absent.
        var lastTurn = 0
        var lastPayments: Map<String, Long>? = null
        var index = 0
        var continueLoop = true
        while (continueLoop) {
            when (val element = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> continueLoop = false
                0 -> {
                    reserveLiang = input.decodeLongElement(descriptor, 0)
                    index = index or 0b1
                }
                1 -> {
                    // Any map decoded earlier is passed to the deserializer as previousValue. The
                    // cast is needed because lazySerializers entries are untyped.
                    arrears = input.decodeSerializableElement(descriptor, 1, lazySerializers[1].value, arrears) as Map<String, Long>?
                    index = index or 0b10
                }
                2 -> {
                    lastTurn = input.decodeIntElement(descriptor, 2)
                    index = index or 0b100
                }
                3 -> {
                    lastPayments = input.decodeSerializableElement(descriptor, 3, lazySerializers[3].value, lastPayments) as Map<String, Long>?
                    index = index or 0b1000
                }
                else -> throw UnknownFieldException(element)
            }
        }
        input.endStructure(descriptor)
        // Absent maps stay null through the loop and become empty maps here.
        return PayrollState(
            reserveLiang = reserveLiang,
            arrears = arrears ?: emptyMap(),
            // An absent lastTurn keeps its default of -1.
            lastTurn = if ((index and 0b100) != 0) lastTurn else -1,
            lastPayments = lastPayments ?: emptyMap(),
        )
    }

    /**
     * The map entries are the same lazy instances the descriptor and the decode loop use.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val fields = PayrollState.lazySerializers
        return arrayOf(
            Long.serializer(),
            fields[1].value,
            Int.serializer(),
            fields[3].value,
        )
    }
}
