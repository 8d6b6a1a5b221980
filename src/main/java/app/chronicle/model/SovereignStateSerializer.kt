/*
 * Converts SovereignState to and from any kotlinx.serialization format by hand, in the same shape
 * the serialization plugin generates. One descriptor lists 23 optional elements by name and index,
 * and childSerializers supplies each element's serializer in that same index order. deserialize
 * reads elements in whatever order the decoder reports them and records which ones it saw in a bit
 * mask. serialize writes an element only when it differs from a fixed default or the format asks
 * for defaults. Names, indices, child serializers and the branches of both methods must stay in
 * step whenever a field is added or moved.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Both annotations are needed. GeneratedSerializer and PluginGeneratedSerialDescriptor are
 * internal kotlinx.serialization API, and the entries taken from SovereignState.serializers are
 * cast to concrete list types without a checked cast.
 */
@OptIn(InternalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object SovereignStateSerializer : GeneratedSerializer<SovereignState> {
    /**
     * The count 23 must equal the number of addElement calls and the length of childSerializers.
     * Passing this lets the descriptor build its element descriptors from childSerializers.
     */
    private val delegate = PluginGeneratedSerialDescriptor("cn.bratedex.core.SovereignState", this, 23)
    /**
     * Every begin, end and element call in this object passes this same descriptor, so formats see
     * one consistent set of names and indices.
     */
    override val descriptor: SerialDescriptor
        get() = delegate

    /**
     * Each addElement call fixes an index by its position, from initialized at 0 to successionLog
     * at 22. The name is the key a format writes, and true marks the element optional, so input
     * that leaves it out still decodes.
     */
    init {
        delegate.addElement("initialized", true)
        delegate.addElement("bornDay", true)
        delegate.addElement("health", true)
        delegate.addElement("security", true)
        delegate.addElement("guard", true)
        delegate.addElement("beginnerUntil", true)
        delegate.addElement("beginnerDeadline", true)
        delegate.addElement("heir", true)
        delegate.addElement("monarchMember", true)
        delegate.addElement("regent", true)
        delegate.addElement("generation", true)
        delegate.addElement("regencyUntil", true)
        delegate.addElement("warnings", true)
        delegate.addElement("warningDue", true)
        delegate.addElement("delayed", true)
        delegate.addElement("lastThreatQuarter", true)
        delegate.addElement("protectionUntil", true)
        // Indices 17, 18 and 20 to 22 are the list-valued elements whose serializers come from
        // SovereignState.serializers rather than being named directly.
        delegate.addElement("foreign", true)
        delegate.addElement("missions", true)
        delegate.addElement("missionSerial", true)
        delegate.addElement("coercedPeople", true)
        delegate.addElement("captives", true)
        delegate.addElement("successionLog", true)
    }

    /**
     * Returns one serializer per element in descriptor index order, so position 4 is
     * GuardOfficeSerializer and positions 17, 18 and 20 to 22 are entries unwrapped with .value. A
     * mismatch in order or count hands formats the wrong element descriptors.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Boolean.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        GuardOfficeSerializer,
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        Boolean.serializer(),
        Int.serializer(),
        Int.serializer(),
        SovereignState.serializers[17]!!.value,
        SovereignState.serializers[18]!!.value,
        Int.serializer(),
        SovereignState.serializers[20]!!.value,
        SovereignState.serializers[21]!!.value,
        SovereignState.serializers[22]!!.value
    )

    /**
     * Reads elements in the order the decoder yields them, so input may list fields in any order,
     * and builds the state only after the structure ends.
     */
    override fun deserialize(decoder: Decoder): SovereignState {
        // Bit i of seen is set when element i is read. For example, bornDay at index 1 sets 2, and
        // foreign at index 17 sets 1 shl 17 = 131072. With all 23 elements present the mask is
        // 8388607.
        var seen = 0
        // Locals start at placeholder values (false, 0, null), not at the defaults serialize
        // compares against, such as 100 for health. Only seen tells a value that was read apart
        // from one that was absent.
        var initialized = false
        var bornDay = 0
        var health = 0
        var security = 0
        var beginnerUntil = 0
        var beginnerDeadline = 0
        var heir = 0
        var monarchMember = 0
        var regent = 0
        var generation = 0
        var regencyUntil = 0
        var warnings = 0
        var warningDue = 0
        var delayed = false
        var lastThreatQuarter = 0
        var protectionUntil = 0
        var guard: GuardOffice? = null
        var foreign: List<DiplomaticPact>? = null
        var missions: List<SovereignMission>? = null
        var missionSerial = 0
        var coercedPeople: List<Int>? = null
        var captives: List<Captive>? = null
        var successionLog: List<String>? = null
        val composite = decoder.beginStructure(delegate)
        // Fetched once so each list branch indexes the same table instead of reading the companion
        // property again per element.
        val serializers = SovereignState.serializers
        var reading = true
        // Loops until the decoder reports -1, which ends the structure. A repeated element simply
        // overwrites its local, and its bit is already set.
        while (reading) {
            // Any index other than -1 through 22 reaches the else branch and throws
            // UnknownFieldException carrying that index.
            val index = composite.decodeElementIndex(delegate)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    initialized = composite.decodeBooleanElement(delegate, 0)
                    seen = seen or 1
                }
                1 -> {
                    bornDay = composite.decodeIntElement(delegate, 1)
                    seen = seen or 2
                }
                2 -> {
                    health = composite.decodeIntElement(delegate, 2)
                    seen = seen or 4
                }
                3 -> {
                    security = composite.decodeIntElement(delegate, 3)
                    seen = seen or 8
                }
                4 -> {
                    // The earlier guard, null on the first read, is passed as previousValue so a
                    // format may merge a repeated element into it. The list elements below follow
                    // the same pattern.
                    guard = composite.decodeSerializableElement(delegate, 4, GuardOfficeSerializer, guard)
                    seen = seen or 16
                }
                5 -> {
                    beginnerUntil = composite.decodeIntElement(delegate, 5)
                    seen = seen or 32
                }
                6 -> {
                    beginnerDeadline = composite.decodeIntElement(delegate, 6)
                    seen = seen or 64
                }
                7 -> {
                    heir = composite.decodeIntElement(delegate, 7)
                    seen = seen or 128
                }
                8 -> {
                    monarchMember = composite.decodeIntElement(delegate, 8)
                    seen = seen or 256
                }
                9 -> {
                    regent = composite.decodeIntElement(delegate, 9)
                    seen = seen or 512
                }
                10 -> {
                    generation = composite.decodeIntElement(delegate, 10)
                    seen = seen or 1024
                }
                11 -> {
                    regencyUntil = composite.decodeIntElement(delegate, 11)
                    seen = seen or 2048
                }
                12 -> {
                    warnings = composite.decodeIntElement(delegate, 12)
                    seen = seen or 4096
                }
                13 -> {
                    warningDue = composite.decodeIntElement(delegate, 13)
                    seen = seen or 8192
                }
                14 -> {
                    delayed = composite.decodeBooleanElement(delegate, 14)
                    seen = seen or 16384
                }
                15 -> {
                    lastThreatQuarter = composite.decodeIntElement(delegate, 15)
                    seen = seen or 32768
                }
                16 -> {
                    protectionUntil = composite.decodeIntElement(delegate, 16)
                    seen = seen or 65536
                }
                17 -> {
                    // The stored serializer is cast to the list type this field holds. If the
                    // entry at 17 were null, !! would throw NullPointerException before any
                    // decoding.
                    foreign = composite.decodeSerializableElement(delegate, 17, serializers[17]!!.value as KSerializer<List<DiplomaticPact>>, foreign)
                    seen = seen or 131072
                }
                18 -> {
                    missions = composite.decodeSerializableElement(delegate, 18, serializers[18]!!.value as KSerializer<List<SovereignMission>>, missions)
                    seen = seen or 262144
                }
                19 -> {
                    missionSerial = composite.decodeIntElement(delegate, 19)
                    seen = seen or 524288
                }
                20 -> {
                    coercedPeople = composite.decodeSerializableElement(delegate, 20, serializers[20]!!.value as KSerializer<List<Int>>, coercedPeople)
                    seen = seen or 1048576
                }
                21 -> {
                    captives = composite.decodeSerializableElement(delegate, 21, serializers[21]!!.value as KSerializer<List<Captive>>, captives)
                    seen = seen or 2097152
                }
                22 -> {
                    successionLog = composite.decodeSerializableElement(delegate, 22, serializers[22]!!.value as KSerializer<List<String>>, successionLog)
                    // Index 22 sets the highest bit, 1 shl 22 = 4194304.
                    seen = seen or 4194304
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure must follow the loop so the format consumes the end of the structure before
        // the object is built.
        composite.endStructure(delegate)
        // Passes seen first, then all 23 locals in descriptor index order. guard and the list
        // locals may still be null here when their elements were absent; they are passed as empty
        // values, and the mask then selects the defaults.
        return SovereignState(seen, initialized, bornDay, health, security, guard ?: GuardOffice(), beginnerUntil, beginnerDeadline, heir, monarchMember, regent, generation, regencyUntil, warnings, warningDue, delayed, lastThreatQuarter, protectionUntil, foreign.orEmpty(), missions.orEmpty(), missionSerial, coercedPeople.orEmpty(), captives.orEmpty(), successionLog.orEmpty())
    }

    /**
     * Writes elements in index order, each only when the format requests defaults through
     * shouldEncodeElementDefault or the value differs from the literal in its condition. As a
     * result, output usually carries just the changed fields.
     */
    override fun serialize(encoder: Encoder, value: SovereignState) {
        val composite = encoder.beginStructure(delegate)
        val serializers = SovereignState.serializers
        // Booleans are compared against false, so initialized is written when true or when
        // defaults are requested.
        if (composite.shouldEncodeElementDefault(delegate, 0) || value.initialized) {
            composite.encodeBooleanElement(delegate, 0, value.initialized)
        }
        // For example, a bornDay of -12600 is skipped unless defaults are requested, while -12599
        // is written. A skipped element decodes as absent, so these literals must match
        // SovereignState's own defaults for a round trip to return the same value.
        if (composite.shouldEncodeElementDefault(delegate, 1) || value.bornDay != -12600) {
            composite.encodeIntElement(delegate, 1, value.bornDay)
        }
        if (composite.shouldEncodeElementDefault(delegate, 2) || value.health != 100) {
            composite.encodeIntElement(delegate, 2, value.health)
        }
        if (composite.shouldEncodeElementDefault(delegate, 3) || value.security != 55) {
            composite.encodeIntElement(delegate, 3, value.security)
        }
        // guard is compared with a newly built GuardOffice() through equals, so whether it is
        // skipped depends on how GuardOffice defines equality.
        if (composite.shouldEncodeElementDefault(delegate, 4) || value.guard != GuardOffice()) {
            composite.encodeSerializableElement(delegate, 4, GuardOfficeSerializer, value.guard)
        }
        if (composite.shouldEncodeElementDefault(delegate, 5) || value.beginnerUntil != 0) {
            composite.encodeIntElement(delegate, 5, value.beginnerUntil)
        }
        if (composite.shouldEncodeElementDefault(delegate, 6) || value.beginnerDeadline != 360) {
            composite.encodeIntElement(delegate, 6, value.beginnerDeadline)
        }
        if (composite.shouldEncodeElementDefault(delegate, 7) || value.heir != -1) {
            composite.encodeIntElement(delegate, 7, value.heir)
        }
        if (composite.shouldEncodeElementDefault(delegate, 8) || value.monarchMember != -1) {
            composite.encodeIntElement(delegate, 8, value.monarchMember)
        }
        if (composite.shouldEncodeElementDefault(delegate, 9) || value.regent != -1) {
            composite.encodeIntElement(delegate, 9, value.regent)
        }
        if (composite.shouldEncodeElementDefault(delegate, 10) || value.generation != 1) {
            composite.encodeIntElement(delegate, 10, value.generation)
        }
        if (composite.shouldEncodeElementDefault(delegate, 11) || value.regencyUntil != 0) {
            composite.encodeIntElement(delegate, 11, value.regencyUntil)
        }
        if (composite.shouldEncodeElementDefault(delegate, 12) || value.warnings != 0) {
            composite.encodeIntElement(delegate, 12, value.warnings)
        }
        if (composite.shouldEncodeElementDefault(delegate, 13) || value.warningDue != -1) {
            composite.encodeIntElement(delegate, 13, value.warningDue)
        }
        if (composite.shouldEncodeElementDefault(delegate, 14) || value.delayed) {
            composite.encodeBooleanElement(delegate, 14, value.delayed)
        }
        if (composite.shouldEncodeElementDefault(delegate, 15) || value.lastThreatQuarter != -1) {
            composite.encodeIntElement(delegate, 15, value.lastThreatQuarter)
        }
        if (composite.shouldEncodeElementDefault(delegate, 16) || value.protectionUntil != 0) {
            composite.encodeIntElement(delegate, 16, value.protectionUntil)
        }
        // List equality compares contents, so any empty foreign list is skipped whatever its
        // implementation. A non-empty one is written through the cast serializer at index 17.
        if (composite.shouldEncodeElementDefault(delegate, 17) || value.foreign != emptyList<Any?>()) {
            composite.encodeSerializableElement(delegate, 17, serializers[17]!!.value as KSerializer<List<DiplomaticPact>>, value.foreign)
        }
        if (composite.shouldEncodeElementDefault(delegate, 18) || value.missions != emptyList<Any?>()) {
            composite.encodeSerializableElement(delegate, 18, serializers[18]!!.value as KSerializer<List<SovereignMission>>, value.missions)
        }
        if (composite.shouldEncodeElementDefault(delegate, 19) || value.missionSerial != 0) {
            composite.encodeIntElement(delegate, 19, value.missionSerial)
        }
        if (composite.shouldEncodeElementDefault(delegate, 20) || value.coercedPeople != emptyList<Any?>()) {
            composite.encodeSerializableElement(delegate, 20, serializers[20]!!.value as KSerializer<List<Int>>, value.coercedPeople)
        }
        if (composite.shouldEncodeElementDefault(delegate, 21) || value.captives != emptyList<Any?>()) {
            composite.encodeSerializableElement(delegate, 21, serializers[21]!!.value as KSerializer<List<Captive>>, value.captives)
        }
        if (composite.shouldEncodeElementDefault(delegate, 22) || value.successionLog != emptyList<Any?>()) {
            composite.encodeSerializableElement(delegate, 22, serializers[22]!!.value as KSerializer<List<String>>, value.successionLog)
        }
        composite.endStructure(delegate)
    }
}
