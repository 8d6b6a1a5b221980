/*
 * Imports an exported bundle into an empty slot. It refuses a slot that already holds a save,
 * writes the target world as the save, then inserts one history row per bundled entry and every
 * bundled dialogue record, in bundle order.
 */
package app.ui

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.chronicle.model.Entry
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.World

internal class ImportSlotAction(
    private val store: SaveDatabase,
    private val slot: Int,
    private val target: World,
    private val importData: ExportBundle
) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        // The emptiness check comes before any write, so importing into a used slot changes
        // nothing.
        require(store.loadSave(slot) == null) { "请选择空槽导入。" }
        store.insertSave(database, slot, target)
        // Each history row takes its revision from its own entry. A failing insertOrThrow throws
        // and stops the remaining inserts.
        importData.history.forEach { entry ->
            database.insertOrThrow(
                "history",
                null,
                ContentValues().apply {
                    put("slot", slot)
                    put("revision", entry.revision)
                    put("json", GameJsonCodec.json.encodeToString(Entry.serializer(), entry))
                }
            )
        }
        importData.dialogues.forEach { record -> store.insertDialogue(database, slot, record) }
    }
}
