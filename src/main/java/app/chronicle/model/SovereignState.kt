/*
 * Holds one sovereign's full state as an immutable data class, with a default for every property,
 * so SovereignState() is a complete starting state. A secondary constructor takes a bit mask plus
 * all 23 values and uses the mask to decide, property by property, whether the given value or the
 * default applies. The companion table provides the serializers for the list properties, keyed by
 * each property's position.
 */
package app.chronicle.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The property order defines positions 0–22. Those positions are shared by the mask bits in the
 * secondary constructor and by the serializers table. Inserting or reordering a property
 * shifts all three.
 */
@Serializable(with = SovereignStateSerializer::class)
data class SovereignState(
    val initialized: Boolean = false,
    val bornDay: Int = -12600,
    val health: Int = 100,
    val security: Int = 55,
    val guard: GuardOffice = GuardOffice(),
    val beginnerUntil: Int = 0,
    val beginnerDeadline: Int = 360,
    val heir: Int = -1,
    val monarchMember: Int = -1,
    val regent: Int = -1,
    val generation: Int = 1,
    val regencyUntil: Int = 0,
    val warnings: Int = 0,
    val warningDue: Int = -1,
    val delayed: Boolean = false,
    val lastThreatQuarter: Int = -1,
    val protectionUntil: Int = 0,
    val foreign: List<ForeignRelation> = emptyList(),
    val missions: List<Mission> = emptyList(),
    val missionSerial: Int = 0,
    val coercedPeople: List<Int> = emptyList(),
    val captives: List<Int> = emptyList(),
    val successionLog: List<ImperialSuccession> = emptyList()
) {
    // Used when decoding: each bit of `seen` marks a field that was read; unread fields take their defaults
    constructor(
        seen: Int, initialized: Boolean, bornDay: Int, health: Int, security: Int, guard: GuardOffice,
        beginnerUntil: Int, beginnerDeadline: Int, heir: Int, monarchMember: Int, regent: Int,
        generation: Int, regencyUntil: Int, warnings: Int, warningDue: Int, delayed: Boolean,
        lastThreatQuarter: Int, protectionUntil: Int, foreign: List<ForeignRelation>,
        missions: List<Mission>, missionSerial: Int, coercedPeople: List<Int>, captives: List<Int>,
        successionLog: List<ImperialSuccession>
    ) : this(
        if ((seen and 0x1) == 0) false else initialized,
        if ((seen and 0x2) == 0) -12600 else bornDay,
        if ((seen and 0x4) == 0) 100 else health,
        if ((seen and 0x8) == 0) 55 else security,
        if ((seen and 0x10) == 0) GuardOffice() else guard,
        if ((seen and 0x20) == 0) 0 else beginnerUntil,
        if ((seen and 0x40) == 0) 360 else beginnerDeadline,
        if ((seen and 0x80) == 0) -1 else heir,
        if ((seen and 0x100) == 0) -1 else monarchMember,
        if ((seen and 0x200) == 0) -1 else regent,
        if ((seen and 0x400) == 0) 1 else generation,
        if ((seen and 0x800) == 0) 0 else regencyUntil,
        if ((seen and 0x1000) == 0) 0 else warnings,
        if ((seen and 0x2000) == 0) -1 else warningDue,
        if ((seen and 0x4000) == 0) false else delayed,
        if ((seen and 0x8000) == 0) -1 else lastThreatQuarter,
        if ((seen and 0x10000) == 0) 0 else protectionUntil,
        if ((seen and 0x20000) == 0) emptyList() else foreign,
        if ((seen and 0x40000) == 0) emptyList() else missions,
        if ((seen and 0x80000) == 0) 0 else missionSerial,
        if ((seen and 0x100000) == 0) emptyList() else coercedPeople,
        if ((seen and 0x200000) == 0) emptyList() else captives,
        if ((seen and 0x400000) == 0) emptyList() else successionLog
    )

    /**
     * Only positions 17, 18, 20, 21 and 22 (the list properties) have entries. Every other slot,
     * including guard at 4 and missionSerial at 19, is null.
     */
    companion object {
        // Each serializer is built on first access. PUBLICATION mode lets concurrent first calls
        // each build one, and every caller then sees the first stored instance.
        @JvmField
        val serializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ForeignRelationSerializer) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(MissionSerializer) },
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(Int.serializer()) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(ImperialSuccessionSerializer) }
        )
    }
}
