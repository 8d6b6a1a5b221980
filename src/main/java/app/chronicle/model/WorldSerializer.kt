/*
 * Converts a World to and from any kotlinx.serialization format by hand, one element at a time,
 * against a fixed descriptor of 51 elements. serialize walks the elements in index order. It
 * always writes the ten required ones, and writes each optional one only when the encoder asks for
 * defaults or the value differs from its default. deserialize reads elements in whatever order the
 * format yields them and records each index it sees as a bit in one of two Int masks. It then
 * passes the raw values and both masks to a World constructor. The descriptor, childSerializers,
 * serialize and deserialize must agree on every index, so adding or moving a field means changing
 * all four together.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * The opt-in is needed because GeneratedSerializer and PluginGeneratedSerialDescriptor are marked
 * as internal kotlinx.serialization API, which requires an explicit opt-in before the declarations
 * below will compile.
 */
@OptIn(InternalSerializationApi::class)
object WorldSerializer : GeneratedSerializer<World> {
    /**
     * The descriptor records the given serial name and declares 51 elements. That count must equal
     * the number of addElement calls, and each call's position becomes that element's index.
     * Passing this as the serializer lets the descriptor take its element descriptors from
     * childSerializers. The second argument of addElement marks an element optional (true) or
     * required (false).
     */
    private val serialDescriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("cn.bratedex.core.World", this, 51).apply {
        // Index 0 is optional. In serialize its default is 1, while deserialize starts its local
        // at 0.
        addElement("schema", true)
        // Indices 1 to 5 are required, and serialize writes each of them on every call.
        addElement("name", false)
        addElement("ruler", false)
        addElement("strategy", false)
        addElement("difficulty", false)
        addElement("seed", false)
        // Indices 6 to 8 are optional, and each is skipped on write when it equals its default.
        addElement("revision", true)
        addElement("day", true)
        addElement("nation", true)
        // Indices 9 to 12 are required, as is caseFile at 16. Every other element from 13 on is
        // optional.
        addElement("regions", false)
        addElement("people", false)
        addElement("factions", false)
        addElement("neighbors", false)
        addElement("projects", true)
        addElement("cooldowns", true)
        // journey, cartography (27) and war (40) are the only nullable elements. Their serializers
        // are wrapped with nullable in childSerializers.
        addElement("journey", true)
        addElement("caseFile", false)
        addElement("recent", true)
        addElement("summary", true)
        addElement("ended", true)
        addElement("era", true)
        addElement("eraDay", true)
        addElement("household", true)
        addElement("scale", true)
        addElement("atmosphere", true)
        addElement("pending", true)
        addElement("setting", true)
        addElement("cartography", true)
        addElement("academy", true)
        addElement("studies", true)
        addElement("socialDays", true)
        // Index 31 is the last element tracked in the first mask, and it sits on that Int's sign
        // bit.
        addElement("socialTopics", true)
        // Index 32 is the first element tracked in the second mask, starting again at bit 0.
        addElement("towns", true)
        addElement("talentRound", true)
        addElement("lastExam", true)
        addElement("lastRecruit", true)
        addElement("estate", true)
        addElement("armies", true)
        addElement("familyPeople", true)
        addElement("intelligence", true)
        addElement("war", true)
        addElement("canals", true)
        addElement("localDefense", true)
        addElement("payroll", true)
        addElement("resources", true)
        addElement("caseBook", true)
        addElement("chronicle", true)
        addElement("government", true)
        addElement("sovereign", true)
        addElement("adventure", true)
        // Index 50 is the last one, so the declared count of 51 covers indices 0 to 50.
        addElement("lineage", true)
    }

    /**
     * Writes the World as a single structure. An optional element is omitted when it equals its
     * default, unless the encoder's shouldEncodeElementDefault says to keep defaults. With a
     * format that drops defaults, a World left entirely at its defaults therefore carries only the
     * ten required elements.
     */
    override fun serialize(encoder: Encoder, value: World) {
        val descriptor = serialDescriptor
        // The structure opened here is closed by the endStructure call at the end of the method.
        // Every element in between is written through output, not through encoder.
        val output = encoder.beginStructure(descriptor)
        // The literal after != is the default the skip test assumes. A World with schema 1 omits
        // element 0, while one with schema 2 writes it. If World's default for a field ever
        // changes, the matching literal here must change with it, or the skip test and the real
        // default will disagree.
        if (output.shouldEncodeElementDefault(descriptor) || value.schema != 1) {
            output.encodeIntElement(descriptor, 0, value.schema)
        }
        // Required elements are written with no default check, so the output always contains them.
        output.encodeStringElement(descriptor, 1, value.name)
        output.encodeStringElement(descriptor, 2, value.ruler)
            output.encodeStringElement(descriptor, 3, value.strategy)
        output.encodeStringElement(descriptor, 4, value.difficulty)
        output.encodeLongElement(descriptor, 5, value.seed)
        if (output.shouldEncodeElementDefault(descriptor) || value.revision != 0L) {
            output.encodeLongElement(descriptor, 6, value.revision)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.day != 0) {
            output.encodeIntElement(descriptor, 7, value.day)
        }
        // Object-valued elements are compared for equality against a freshly constructed default
        // instance. A nation equal to Nation() is omitted, and building that instance costs one
        // construction per call.
        if (output.shouldEncodeElementDefault(descriptor) || value.nation != Nation()) {
            output.encodeSerializableElement(descriptor, 8, NationSerializer, value.nation)
        }
        // Collection elements take their serializer from World.lazyDefaults at the same index,
        // cast unchecked to KSerializer<Any?>. The cast verifies nothing at this point, so the
        // entry at each index must handle that element's actual type.
        output.encodeSerializableElement(descriptor, 9, World.lazyDefaults[9].value as KSerializer<Any?>, value.regions)
        output.encodeSerializableElement(descriptor, 10, World.lazyDefaults[10].value as KSerializer<Any?>, value.people)
        output.encodeSerializableElement(descriptor, 11, World.lazyDefaults[11].value as KSerializer<Any?>, value.factions)
        output.encodeSerializableElement(descriptor, 12, World.lazyDefaults[12].value as KSerializer<Any?>, value.neighbors)
        // List equality is structural, so any empty list, whatever its implementation, counts as
        // the default and is skipped.
        if (output.shouldEncodeElementDefault(descriptor) || value.projects != emptyList<ProjectState>()) {
            output.encodeSerializableElement(descriptor, 13, World.lazyDefaults[13].value as KSerializer<Any?>, value.projects)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.cooldowns != emptyMap<String, Int>()) {
            output.encodeSerializableElement(descriptor, 14, World.lazyDefaults[14].value as KSerializer<Any?>, value.cooldowns)
        }
        // A null journey is skipped. An explicit null is written only when the encoder asks for
        // defaults, which is why the nullable encode call is used.
        if (output.shouldEncodeElementDefault(descriptor) || value.journey != null) {
            output.encodeNullableSerializableElement(descriptor, 15, JourneySerializer, value.journey)
        }
        // caseFile is required and is written even when it holds a default-constructed value.
        output.encodeSerializableElement(descriptor, 16, CaseFileSerializer, value.caseFile)
        if (output.shouldEncodeElementDefault(descriptor) || value.recent != emptyList<KingLog>()) {
            output.encodeSerializableElement(descriptor, 17, World.lazyDefaults[17].value as KSerializer<Any?>, value.recent)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.summary != "") {
            output.encodeStringElement(descriptor, 18, value.summary)
        }
        // A Boolean element whose default is false, so it is written only when true or when
        // defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor) || value.ended) {
            output.encodeBooleanElement(descriptor, 19, value.ended)
        }
        // The era is compared against a fixed string literal, and any other value is written.
        if (output.shouldEncodeElementDefault(descriptor) || value.era != "启元") {
            output.encodeStringElement(descriptor, 20, value.era)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.eraDay != 0) {
            output.encodeIntElement(descriptor, 21, value.eraDay)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.household != Household()) {
            output.encodeSerializableElement(descriptor, 22, HouseholdSerializer, value.household)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.scale != "中等国家") {
            output.encodeStringElement(descriptor, 23, value.scale)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.atmosphere != "均势博弈") {
            output.encodeStringElement(descriptor, 24, value.atmosphere)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.pending != emptyList<String>()) {
            output.encodeSerializableElement(descriptor, 25, World.lazyDefaults[25].value as KSerializer<Any?>, value.pending)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.setting != "工业初兴") {
            output.encodeStringElement(descriptor, 26, value.setting)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.cartography != null) {
            output.encodeNullableSerializableElement(descriptor, 27, MapScenarioSerializer, value.cartography)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.academy != Academy()) {
            output.encodeSerializableElement(descriptor, 28, AcademySerializer, value.academy)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.studies != emptyList<Study>()) {
            output.encodeSerializableElement(descriptor, 29, World.lazyDefaults[29].value as KSerializer<Any?>, value.studies)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.socialDays != emptyMap<String, Int>()) {
            output.encodeSerializableElement(descriptor, 30, World.lazyDefaults[30].value as KSerializer<Any?>, value.socialDays)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.socialTopics != emptyMap<String, String>()) {
            output.encodeSerializableElement(descriptor, 31, World.lazyDefaults[31].value as KSerializer<Any?>, value.socialTopics)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.towns != emptyList<Town>()) {
            output.encodeSerializableElement(descriptor, 32, World.lazyDefaults[32].value as KSerializer<Any?>, value.towns)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.talentRound != 0) {
            output.encodeIntElement(descriptor, 33, value.talentRound)
        }
        // The default here is -360. A lastExam of -360 omits element 34, while a lastExam of 0 is
        // written, because 0 is not this field's default.
        if (output.shouldEncodeElementDefault(descriptor) || value.lastExam != -360) {
            output.encodeIntElement(descriptor, 34, value.lastExam)
        }
        // Same pattern with a default of -30. A lastRecruit of -30 is skipped, and any other
        // value, including 0, is written.
        if (output.shouldEncodeElementDefault(descriptor) || value.lastRecruit != -30) {
            output.encodeIntElement(descriptor, 35, value.lastRecruit)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.estate != RoyalEstate()) {
            output.encodeSerializableElement(descriptor, 36, RoyalEstateSerializer, value.estate)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.armies != emptyList<Army>()) {
            output.encodeSerializableElement(descriptor, 37, World.lazyDefaults[37].value as KSerializer<Any?>, value.armies)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.familyPeople != emptyMap<String, String>()) {
            output.encodeSerializableElement(descriptor, 38, World.lazyDefaults[38].value as KSerializer<Any?>, value.familyPeople)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.intelligence != Intelligence()) {
            output.encodeSerializableElement(descriptor, 39, IntelligenceSerializer, value.intelligence)
        }
        // The second nullable element after journey and cartography follows the same rule: it is
        // written as null only when defaults are requested.
        if (output.shouldEncodeElementDefault(descriptor) || value.war != null) {
            output.encodeNullableSerializableElement(descriptor, 40, WarFrontSerializer, value.war)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.canals != emptyList<Canal>()) {
            output.encodeSerializableElement(descriptor, 41, World.lazyDefaults[41].value as KSerializer<Any?>, value.canals)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.localDefense != LocalDefense()) {
            output.encodeSerializableElement(descriptor, 42, LocalDefenseSerializer, value.localDefense)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.payroll != PayrollState()) {
            output.encodeSerializableElement(descriptor, 43, PayrollStateSerializer, value.payroll)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.resources != ResourceState()) {
            output.encodeSerializableElement(descriptor, 44, ResourceStateSerializer, value.resources)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.caseBook != CaseBook()) {
            output.encodeSerializableElement(descriptor, 45, CaseBookSerializer, value.caseBook)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.chronicle != ChronicleState()) {
            output.encodeSerializableElement(descriptor, 46, ChronicleStateSerializer, value.chronicle)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.government != GovernmentState()) {
            output.encodeSerializableElement(descriptor, 47, GovernmentStateSerializer, value.government)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.sovereign != SovereignState()) {
            output.encodeSerializableElement(descriptor, 48, SovereignStateSerializer, value.sovereign)
        }
        if (output.shouldEncodeElementDefault(descriptor) || value.adventure != AdventureState()) {
            output.encodeSerializableElement(descriptor, 49, AdventureStateSerializer, value.adventure)
        }
        // lineage is the final element. It is skipped when it equals the empty-string literal and
        // defaults are not requested.
        if (output.shouldEncodeElementDefault(descriptor) || value.lineage != "") {
            output.encodeStringElement(descriptor, 50, value.lineage)
        }
        // Closes the structure opened by beginStructure. Skipping this call would leave the
        // format's structure unterminated.
        output.endStructure(descriptor)
    }

    /**
     * Returns one serializer per element in index order, and the descriptor builds its element
     * descriptors from this array. Position i must therefore describe element i: the primitive
     * serializers match the Int, Long, String and Boolean encode calls, and the nullable wrappers
     * at 15, 27 and 40 match the nullable element calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        Int.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        String.serializer(),
        Long.serializer(),
        Long.serializer(),
        Int.serializer(),
        NationSerializer,
        World.lazyDefaults[9].value as KSerializer<*>,
        World.lazyDefaults[10].value as KSerializer<*>,
        World.lazyDefaults[11].value as KSerializer<*>,
        World.lazyDefaults[12].value as KSerializer<*>,
        World.lazyDefaults[13].value as KSerializer<*>,
        World.lazyDefaults[14].value as KSerializer<*>,
        JourneySerializer.nullable,
        CaseFileSerializer,
        World.lazyDefaults[17].value as KSerializer<*>,
        String.serializer(),
        Boolean.serializer(),
        String.serializer(),
        Int.serializer(),
        HouseholdSerializer,
        String.serializer(),
        String.serializer(),
        World.lazyDefaults[25].value as KSerializer<*>,
        String.serializer(),
        MapScenarioSerializer.nullable,
        AcademySerializer,
        World.lazyDefaults[29].value as KSerializer<*>,
        World.lazyDefaults[30].value as KSerializer<*>,
        World.lazyDefaults[31].value as KSerializer<*>,
        World.lazyDefaults[32].value as KSerializer<*>,
        Int.serializer(),
        Int.serializer(),
        Int.serializer(),
        RoyalEstateSerializer,
        World.lazyDefaults[37].value as KSerializer<*>,
        World.lazyDefaults[38].value as KSerializer<*>,
        IntelligenceSerializer,
        WarFrontSerializer.nullable,
        World.lazyDefaults[41].value as KSerializer<*>,
        LocalDefenseSerializer,
        PayrollStateSerializer,
        ResourceStateSerializer,
        CaseBookSerializer,
        ChronicleStateSerializer,
        GovernmentStateSerializer,
        SovereignStateSerializer,
        AdventureStateSerializer,
        String.serializer(),
    )

    /**
     * Reads elements until the decoder signals the end, accepting them in any order, then builds
     * the World. An element the input omits leaves its local at null, false or zero, with its mask
     * bit clear. The constructor receives both masks alongside the raw values.
     */
    override fun deserialize(decoder: Decoder): World {
        val descriptor = serialDescriptor
        // The structure opened here is closed by the endStructure call after the loop.
        val input = decoder.beginStructure(descriptor)
        // Bit masks of the elements read: elements 0-31 in first, 32-50 in second
        var first = 0
        // Only the low 19 bits of this mask are used, one for each element from 32 to 50.
        var second = 0
        // Primitive locals start at zero or false. If the element is absent, that placeholder
        // reaches the constructor unchanged, and its mask bit stays clear.
        var schema = 0
        // Reference locals start at null whether or not the element is required. A required
        // element missing from the input therefore reaches the constructor as null, with its bit
        // clear.
        var name: String? = null
        var ruler: String? = null
        var strategy: String? = null
        var difficulty: String? = null
        var seed = 0L
        var revision = 0L
        var day = 0
        var nation: Nation? = null
        var regions: List<Region>? = null
        var people: List<Person>? = null
        // The form null as T? declares the same nullable locals as the typed declarations above.
        var factions = null as List<Faction>?
        var neighbors = null as List<Neighbor>?
        var projects = null as List<ProjectState>?
        var cooldowns = null as Map<String, Int>?
        var journey = null as Journey?
        var caseFile = null as CaseFile?
        var recent = null as List<KingLog>?
        var summary = null as String?
        var ended = false
        // An absent era stays null here. It is not replaced by the string serialize treats as its
        // default.
        var era = null as String?
        var eraDay = 0
        var household = null as Household?
        var scale = null as String?
        var atmosphere = null as String?
        var pending = null as List<String>?
        var setting = null as String?
        var cartography: MapScenario? = null
        var academy = null as Academy?
        var studies = null as List<Study>?
        var socialDays = null as Map<String, Int>?
        var socialTopics = null as Map<String, String>?
        var towns = null as List<Town>?
        var talentRound = 0
        // lastExam and lastRecruit start at 0, not at the -360 and -30 that serialize treats as
        // defaults. Absent input leaves them at 0, with their bits in the second mask (4 and 8)
        // clear.
        var lastExam = 0
        var lastRecruit = 0
        var estate = null as RoyalEstate?
        var armies = null as List<Army>?
        var familyPeople = null as Map<String, String>?
        var intelligence = null as Intelligence?
        var war = null as WarFront?
        var canals = null as List<Canal>?
        var localDefense = null as LocalDefense?
        var payroll = null as PayrollState?
        var resources = null as ResourceState?
        var caseBook = null as CaseBook?
        var chronicle = null as ChronicleState?
        var government = null as GovernmentState?
        var sovereign = null as SovereignState?
        var adventure = null as AdventureState?
        var lineage = null as String?
        var active = true
        // Loops until decodeElementIndex reports the end, so the number of iterations equals the
        // number of elements present plus one.
        while (active) {
            // Returns the next element's index, or -1 once the structure is exhausted. Any index
            // outside 0 to 50 falls to the else branch and throws UnknownFieldException.
            val field = input.decodeElementIndex(descriptor)
            when (field) {
                -1 -> active = false
                // Element n sets bit n of the first mask: element 0 sets 1 and element 1 sets 2.
                // Reading only name and seed leaves first = 2 or 32 = 34.
                0 -> { schema = input.decodeIntElement(descriptor, 0); first = first or 1 }
                1 -> { name = input.decodeStringElement(descriptor, 1); first = first or 2 }
                2 -> { ruler = input.decodeStringElement(descriptor, 2); first = first or 4 }
                3 -> { strategy = input.decodeStringElement(descriptor, 3); first = first or 8 }
                4 -> { difficulty = input.decodeStringElement(descriptor, 4); first = first or 16 }
                5 -> { seed = input.decodeLongElement(descriptor, 5); first = first or 32 }
                6 -> { revision = input.decodeLongElement(descriptor, 6); first = first or 64 }
                7 -> { day = input.decodeIntElement(descriptor, 7); first = first or 128 }
                // The current local is passed as the previous value. If the same element appears
                // twice, the library hands the earlier result to the serializer, while primitive
                // branches simply overwrite the value.
                8 -> { nation = input.decodeSerializableElement(descriptor, 8, NationSerializer, nation); first = first or 256 }
                // The lazyDefaults entry at the same index is cast to this element's concrete
                // type. This matches the serializer that serialize and childSerializers use for
                // index 9.
                9 -> { regions = input.decodeSerializableElement(descriptor, 9, World.lazyDefaults[9].value as KSerializer<List<Region>>, regions); first = first or 512 }
                10 -> { people = input.decodeSerializableElement(descriptor, 10, World.lazyDefaults[10].value as KSerializer<List<Person>>, people); first = first or 1024 }
                11 -> { factions = input.decodeSerializableElement(descriptor, 11, World.lazyDefaults[11].value as KSerializer<List<Faction>>, factions); first = first or 2048 }
                12 -> { neighbors = input.decodeSerializableElement(descriptor, 12, World.lazyDefaults[12].value as KSerializer<List<Neighbor>>, neighbors); first = first or 4096 }
                13 -> { projects = input.decodeSerializableElement(descriptor, 13, World.lazyDefaults[13].value as KSerializer<List<ProjectState>>, projects); first = first or 8192 }
                14 -> { cooldowns = input.decodeSerializableElement(descriptor, 14, World.lazyDefaults[14].value as KSerializer<Map<String, Int>>, cooldowns); first = first or 16384 }
                // Decodes through the nullable path, so an explicit null in the input is accepted
                // and still sets bit 32768.
                15 -> { journey = input.decodeNullableSerializableElement(descriptor, 15, JourneySerializer, journey); first = first or 32768 }
                16 -> { caseFile = input.decodeSerializableElement(descriptor, 16, CaseFileSerializer, caseFile); first = first or 65536 }
                17 -> { recent = input.decodeSerializableElement(descriptor, 17, World.lazyDefaults[17].value as KSerializer<List<KingLog>>, recent); first = first or 131072 }
                18 -> { summary = input.decodeStringElement(descriptor, 18); first = first or 262144 }
                19 -> { ended = input.decodeBooleanElement(descriptor, 19); first = first or 524288 }
                20 -> { era = input.decodeStringElement(descriptor, 20); first = first or 1048576 }
                21 -> { eraDay = input.decodeIntElement(descriptor, 21); first = first or 2097152 }
                22 -> { household = input.decodeSerializableElement(descriptor, 22, HouseholdSerializer, household); first = first or 4194304 }
                23 -> { scale = input.decodeStringElement(descriptor, 23); first = first or 8388608 }
                24 -> { atmosphere = input.decodeStringElement(descriptor, 24); first = first or 16777216 }
                25 -> { pending = input.decodeSerializableElement(descriptor, 25, World.lazyDefaults[25].value as KSerializer<List<String>>, pending); first = first or 33554432 }
                26 -> { setting = input.decodeStringElement(descriptor, 26); first = first or 67108864 }
                27 -> { cartography = input.decodeNullableSerializableElement(descriptor, 27, MapScenarioSerializer, cartography); first = first or 134217728 }
                28 -> { academy = input.decodeSerializableElement(descriptor, 28, AcademySerializer, academy); first = first or 268435456 }
                29 -> { studies = input.decodeSerializableElement(descriptor, 29, World.lazyDefaults[29].value as KSerializer<List<Study>>, studies); first = first or 536870912 }
                30 -> { socialDays = input.decodeSerializableElement(descriptor, 30, World.lazyDefaults[30].value as KSerializer<Map<String, Int>>, socialDays); first = first or 1073741824 }
                // Element 31 takes the top bit, which is the sign bit, so its mask value is
                // Int.MIN_VALUE. first is negative exactly when socialTopics was read.
                31 -> { socialTopics = input.decodeSerializableElement(descriptor, 31, World.lazyDefaults[31].value as KSerializer<Map<String, String>>, socialTopics); first = first or Int.MIN_VALUE }
                // From element 32 on, bits restart in the second mask: element k sets 1 shl (k -
                // 32). For example, towns (32) sets 1 and lineage (50) sets 1 shl 18 = 262144.
                32 -> { towns = input.decodeSerializableElement(descriptor, 32, World.lazyDefaults[32].value as KSerializer<List<Town>>, towns); second = second or 1 }
                33 -> { talentRound = input.decodeIntElement(descriptor, 33); second = second or 2 }
                34 -> { lastExam = input.decodeIntElement(descriptor, 34); second = second or 4 }
                35 -> { lastRecruit = input.decodeIntElement(descriptor, 35); second = second or 8 }
                36 -> { estate = input.decodeSerializableElement(descriptor, 36, RoyalEstateSerializer, estate); second = second or 16 }
                37 -> { armies = input.decodeSerializableElement(descriptor, 37, World.lazyDefaults[37].value as KSerializer<List<Army>>, armies); second = second or 32 }
                38 -> { familyPeople = input.decodeSerializableElement(descriptor, 38, World.lazyDefaults[38].value as KSerializer<Map<String, String>>, familyPeople); second = second or 64 }
                39 -> { intelligence = input.decodeSerializableElement(descriptor, 39, IntelligenceSerializer, intelligence); second = second or 128 }
                40 -> { war = input.decodeNullableSerializableElement(descriptor, 40, WarFrontSerializer, war); second = second or 256 }
                41 -> { canals = input.decodeSerializableElement(descriptor, 41, World.lazyDefaults[41].value as KSerializer<List<Canal>>, canals); second = second or 512 }
                42 -> { localDefense = input.decodeSerializableElement(descriptor, 42, LocalDefenseSerializer, localDefense); second = second or 1024 }
                43 -> { payroll = input.decodeSerializableElement(descriptor, 43, PayrollStateSerializer, payroll); second = second or 2048 }
                44 -> { resources = input.decodeSerializableElement(descriptor, 44, ResourceStateSerializer, resources); second = second or 4096 }
                45 -> { caseBook = input.decodeSerializableElement(descriptor, 45, CaseBookSerializer, caseBook); second = second or 8192 }
                46 -> { chronicle = input.decodeSerializableElement(descriptor, 46, ChronicleStateSerializer, chronicle); second = second or 16384 }
                47 -> { government = input.decodeSerializableElement(descriptor, 47, GovernmentStateSerializer, government); second = second or 32768 }
                48 -> { sovereign = input.decodeSerializableElement(descriptor, 48, SovereignStateSerializer, sovereign); second = second or 65536 }
                49 -> { adventure = input.decodeSerializableElement(descriptor, 49, AdventureStateSerializer, adventure); second = second or 131072 }
                // The last element, so 262144 is the highest bit ever set in the second mask.
                50 -> { lineage = input.decodeStringElement(descriptor, 50); second = second or 262144 }
                else -> throw UnknownFieldException(field)
            }
        }
        // Closes the structure before the World is built, so the decoder finishes reading it even
        // if construction then fails.
        input.endStructure(descriptor)
        // The constructor takes both masks first, then every element in index order. Values pass
        // by position alone, so its parameter order must match this call exactly.
        val result = World(first, second, schema, name, ruler, strategy, difficulty, seed, revision, day, nation, regions,
            people, factions, neighbors, projects, cooldowns, journey, caseFile, recent, summary, ended, era, eraDay,
            household, scale, atmosphere, pending, setting, cartography, academy, studies, socialDays, socialTopics,
            towns, talentRound, lastExam, lastRecruit, estate, armies, familyPeople, intelligence, war, canals,
            localDefense, payroll, resources, caseBook, chronicle, government, sovereign, adventure, lineage)
        return result
    }

    /**
     * Returns the single descriptor instance built above, which childSerializers, serialize and
     * deserialize all index into.
     */
    override val descriptor: SerialDescriptor
        get() = serialDescriptor
}
