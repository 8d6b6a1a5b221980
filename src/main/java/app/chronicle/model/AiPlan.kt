/*
 * Holds the command list of an AI plan and the lazily built list serializer that AiPlanSerializer
 * uses for it.
 */
package app.chronicle.model

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlin.LazyThreadSafetyMode

@OptIn(InternalSerializationApi::class)
@Serializable(with = AiPlanSerializer::class)
data class AiPlan(val commands: List<AiPolicy>) {
    // Used by the serializer; seenMask marks which fields were read from the input.
    constructor(commands: List<Any?>?, seenMask: Int) : this(
        run {
            // Bit 0 is set only when commands was decoded, so the missing-field exception fires
            // before the cast below could fail on null.
            if (1 != (seenMask and 1)) {
                throwMissingFieldException(seenMask, 1, AiPlanSerializer.descriptor)
            }
            commands as List<AiPolicy>
        },
    )

    companion object {
        // PUBLICATION mode lets racing first calls each build a serializer, but all of them see
        // one stored value.
        val serializers: Array<Lazy<KSerializer<*>>> = arrayOf(lazy(LazyThreadSafetyMode.PUBLICATION) { ListSerializer(AiCommandSerializer) })
    }
}
