/*
 * Commits one dialogue-driven update to a slot. It reloads the stored save and checks that its
 * revision is the one the caller loaded. It validates the dialogue against that save and validates
 * the new world. Only then does it write the save, the update's history entry and the dialogue
 * record through the given database.
 */
package app.ui

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.chronicle.model.ActionLabels
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.Outcome

class SaveLoadAction(
    private val store: SaveDatabase,
    private val slot: Int,
    private val loaded: Long,
    private val dialogue: DialogueRecord,
    private val update: Outcome
) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        val current = store.loadSave(slot) ?: error("存档不存在")
        // A save changed since it was loaded fails here, before any validation or write.
        require(current.revision == loaded) { "局势已改变，请重试。" }
        store.validateDialogue(dialogue, current)
        ActionLabels.validateWorld(update.world)
        // The update must advance the revision by exactly one: if 12 was loaded, the new world
        // must carry 13.
        require(update.world.revision == loaded + 1)

        // Writes happen in a fixed order: save, then history, then dialogue. A failing
        // insertOrThrow throws after the earlier writes have already been issued.
        store.insertSave(database, slot, update.world)
        database.insertOrThrow(
            "history",
            null,
            ContentValues().apply {
                put("slot", slot)
                put("revision", update.entry.revision)
                put("json", GameJsonCodec.json.encodeToString(Entry.serializer(), update.entry))
            }
        )
        store.insertDialogue(database, slot, dialogue)
    }
}
