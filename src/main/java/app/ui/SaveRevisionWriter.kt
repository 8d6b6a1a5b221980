/*
 * Applies one game update to a save slot through the open database it is handed. It first reads
 * the slot's stored revision and refuses the write unless the update was built on exactly that
 * revision. It then replaces the save and, when asked, appends the update's history entry.
 */
package app.ui

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.chronicle.model.Entry
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.Outcome

class SaveRevisionWriter(
    private val slot: Int,
    private val revision: Long,
    private val update: Outcome,
    private val store: SaveDatabase,
    private val withHistory: Boolean
) : (SQLiteDatabase) -> Unit {
    override fun invoke(database: SQLiteDatabase) {
        val latestRevision =
            database.rawQuery(
                "SELECT revision FROM saves WHERE slot=?",
                arrayOf(slot.toString())
            )
                .use {
                    // A slot with no row fails here with IllegalArgumentException instead of
                    // reading from an empty cursor.
                    require(it.moveToFirst())
                    it.getLong(0)
                }

        // The update is only written if it was built on the revision that is still stored.
        require(latestRevision == revision && update.world.revision == revision + 1) {
            "存档版本已改变，本次未执行。"
        }
        // The save is written only after both checks pass. If the stored revision is 7, the
        // update's world must carry 8, so an update built on 6 or one that jumps to 9 changes
        // nothing.
        store.insertSave(database, slot, update.world)

        // The history row is keyed by slot and the entry's own revision, and the entry is stored
        // as JSON through the shared codec.
        if (withHistory) {
            database.insertOrThrow(
                "history",
                null,
                ContentValues().apply {
                    put("slot", slot)
                    put("revision", update.entry.revision)
                    put("json", GameJsonCodec.json.encodeToString(Entry.serializer(), update.entry))
                }
            )
        }
    }
}
