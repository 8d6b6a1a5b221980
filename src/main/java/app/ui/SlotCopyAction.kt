/*
 * Copies one save slot into an empty one on the given database, duplicating the save row, its
 * history revisions and its dialogue lines.
 */
package app.ui

import android.database.sqlite.SQLiteDatabase

class SlotCopyAction(val slotStore: ChatEngine, val targetSlot:Int, val sourceSlot:Int): (SQLiteDatabase)->Unit {
    override fun invoke(db: SQLiteDatabase) {
        // Refuses to overwrite: an occupied target throws before anything is written.
        if (slotStore.loadSave(targetSlot)!=null) throw IllegalArgumentException("目标槽已占用。")
        val save = slotStore.loadSave(sourceSlot) ?: error("源存档不存在")
        ChatEngine.insertSave(db, targetSlot, save)
        db.execSQL("INSERT INTO history(slot,revision,json) SELECT ?,revision,json FROM history WHERE slot=?", arrayOf(targetSlot,sourceSlot))
        // ORDER BY id inserts dialogue lines in their source order.
        db.execSQL("INSERT INTO dialogues(slot,person,role,content,day,source) SELECT ?,person,role,content,day,source FROM dialogues WHERE slot=? ORDER BY id", arrayOf(targetSlot,sourceSlot))
    }
}
