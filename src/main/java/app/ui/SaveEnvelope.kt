package app.ui

import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/** Save file envelope. */
@Serializable(with = SaveEnvelopeSerializer::class) data class SaveEnvelope(
    val format: Int = 1,
    val world: String,
    val history: List<Entry>,
    val sha256: String,
    val dialogues: List<DialogueRecord> = emptyList(),
) {
    companion object {
        /** The element serializers of SaveEnvelopeSerializer, in element order. */
        val childSerializers: Array<Lazy<KSerializer<*>>> = arrayOf(
            lazy { Int.serializer() }, lazy { String.serializer() }, lazy { ListSerializer(Entry.serializer()) },
            lazy { String.serializer() }, lazy { ListSerializer(DialogueRecord.serializer()) },
        )
    }
}
