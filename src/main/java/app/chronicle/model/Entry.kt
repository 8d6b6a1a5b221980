/*
 * Records one revision of game state: turn, day, action and narrative text, ledger and event
 * lists, a seed and optional commands. The secondary constructor takes a bit mask of decoded
 * fields, indexed in declaration order, and turns it into a full Entry or a missing-field error.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlin.LazyThreadSafetyMode

@OptIn(InternalSerializationApi::class)
@Serializable(with = EntrySerializer::class)
data class Entry(val revision: Long, val turn: Int, val day: Int, val action: String, val narrative: String, val ledger: List<String>, val events: List<String>, val seed: Long, val commands: List<Command> = emptyList()) {
    // Used by the serializer; the first eight fields are required, commands falls back to an empty list.
    constructor(
        seenMask: Int,
        revision: Long,
        turn: Int,
        day: Int,
        action: String?,
        narrative: String?,
        ledger: List<Any?>?,
        events: List<Any?>?,
        seed: Long,
        commands: List<Any?>?,
    ) : this(
        run {
            // 0xff covers bits 0 to 7, revision through seed. Input missing seed gives mask 0x7f,
            // which differs from 255, so it throws.
            if (255 != (seenMask and 0xff)) {
                throwMissingFieldException(seenMask, 255, EntrySerializer.descriptor)
            }
            revision
        },
        turn,
        day,
        action as String,
        narrative as String,
        ledger as List<String>,
        events as List<String>,
        seed,
        if ((seenMask and 0x100) == 0) emptyList() else commands as List<Command>,
    )

    companion object {
        // Positions follow the field order. Null marks fields that need no lookup here, while
        // ledger, events and commands get list serializers.
        val childSerializers: Array<Lazy<KSerializer<*>>?> = arrayOf(
            null,
            null,
            null,
            null,
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(DeltaSerializer) },
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(GameEventSerializer) },
            null,
            lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(CommandSerializer) },
        )
    }
}
