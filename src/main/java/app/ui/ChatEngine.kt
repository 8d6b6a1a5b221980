/*
 * Keeps game saves, save history and per-character dialogue lines in SQLite, keyed by slot. Each
 * save holds the whole World as JSON. loadSave reads that JSON back in chunks, decodes it,
 * populates garrisons and validates it. appendDialogue checks a record against the saved world
 * inside one write transaction before inserting it. exportSave bundles world, history and recent
 * dialogues into a hashed envelope, while writeExport streams every dialogue of a slot to a
 * writer.
 */
package app.ui

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.World
import cn.bratedex.core.Invariants
import util.sha256Hex
import app.util.populateGarrisons
import kotlinx.serialization.builtins.ListSerializer
import java.io.BufferedWriter

class ChatEngine(context: Context?, name: String?, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {
    override fun onConfigure(db: SQLiteDatabase) {
        // Write-ahead logging lets reads run while a write transaction is open, which is the mode
        // beginTransactionNonExclusive in loadSave is designed for.
        db.enableWriteAheadLogging()
    }

    override fun onCreate(db: SQLiteDatabase) {
        // A fresh install gets the version 2 schema directly, so the dialogue table and index are
        // created here as well as in onUpgrade.
        db.execSQL("CREATE TABLE saves(slot INTEGER PRIMARY KEY,revision INTEGER NOT NULL,name TEXT NOT NULL,turn INTEGER NOT NULL,json TEXT NOT NULL)")
        db.execSQL("CREATE TABLE history(slot INTEGER NOT NULL,revision INTEGER NOT NULL,json TEXT NOT NULL,PRIMARY KEY(slot,revision))")
        db.execSQL("CREATE TABLE IF NOT EXISTS dialogues(id INTEGER PRIMARY KEY AUTOINCREMENT,slot INTEGER NOT NULL,person INTEGER NOT NULL,role TEXT NOT NULL,content TEXT NOT NULL,day INTEGER NOT NULL,source TEXT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS dialogues_by_person ON dialogues(slot,person,id)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Only the step from 1 to 2 is handled; any other version pair throws, and the database
        // fails to open.
        require(oldVersion == 1 && newVersion == 2) { "缺少数据库迁移 $oldVersion → $newVersion" }
        db.execSQL("CREATE TABLE IF NOT EXISTS dialogues(id INTEGER PRIMARY KEY AUTOINCREMENT,slot INTEGER NOT NULL,person INTEGER NOT NULL,role TEXT NOT NULL,content TEXT NOT NULL,day INTEGER NOT NULL,source TEXT NOT NULL)")
        db.execSQL("CREATE INDEX IF NOT EXISTS dialogues_by_person ON dialogues(slot,person,id)")
    }

    /**
     * generateSequence stops at its first null, which comes once the cursor has no more rows.
     */
    fun listSaves(): List<Slot> = readableDatabase.rawQuery("SELECT slot,name,turn,revision FROM saves ORDER BY slot", null).use { c -> generateSequence { if (c.moveToNext()) Slot(c.getInt(0), c.getString(1), c.getInt(2), c.getLong(3)) else null }.toList() }

    fun loadSave(slot: Int): World? {
        val db = readableDatabase
        // A caller already inside a transaction, such as appendDialogue, has its transaction
        // reused rather than nested, so this read sees that caller's uncommitted writes.
        val transactionOwned = !db.inTransaction()
        if (transactionOwned) db.beginTransactionNonExclusive()
        try {
            // A missing slot yields no row, so the method returns null before any transaction is
            // marked successful.
            val length = db.rawQuery("SELECT length(json) FROM saves WHERE slot=?", arrayOf(slot.toString())).use { c -> if (c.moveToFirst()) c.getInt(0) else null } ?: return null
            val builder = StringBuilder(length)
            // 分块读取 json 列，每块 128 KiB 字符
            for (cursor in 1..length step 128 * 1024) {
                // substr is 1-based, so cursor runs 1, 131073, 262145…; a length of 300000 takes
                // three reads, the last returning the remaining 37856 characters.
                val chunk = db.rawQuery("SELECT substr(json,?,131072) FROM saves WHERE slot=?", arrayOf(cursor.toString(), slot.toString())).use { c ->
                    check(c.moveToFirst())
                    c.getString(0)
                }
                builder.append(chunk)
            }
            // A decode or validation failure throws here, and the finally block then ends the
            // transaction without marking it successful.
            val world = GameJsonCodec.json.decodeFromString(World.serializer(), builder.toString()).populateGarrisons().also { Invariants.verify(it) }
            if (transactionOwned) db.setTransactionSuccessful()
            return world
        } finally {
            if (transactionOwned) {
                db.endTransaction()
            }
        }
    }

    /**
     * Rows come newest revision first, and a zero or negative limit is raised to 1.
     */
    fun loadHistory(slot: Int, offset: Int, limit: Int): List<Entry> = readableDatabase.rawQuery("SELECT json FROM history WHERE slot=? ORDER BY revision DESC LIMIT ? OFFSET ?", arrayOf(slot.toString(), limit.coerceIn(1, 10001).toString(), offset.toString())).use { c -> generateSequence { if (c.moveToNext()) GameJsonCodec.json.decodeFromString(Entry.serializer(), c.getString(0)) else null }.toList() }

    fun exportSave(slot: Int): String {
        val world = checkNotNull(loadSave(slot)) { "无存档" }
        val worldJson = GameJsonCodec.json.encodeToString(World.serializer(), world)
        // Requesting 10001 rows reveals a history over 10000 entries, which the next line rejects
        // instead of truncating.
        val history = loadHistory(slot, 0, 10001)
        require(history.size <= 10000)
        // Counting first means a slot with more than 2000 dialogues fails outright instead of
        // exporting only the newest 2000 that loadDialogues would return.
        val dialogueCount = readableDatabase.rawQuery("SELECT COUNT(*) FROM dialogues WHERE slot=?", arrayOf(slot.toString())).use { c -> c.moveToFirst(); c.getInt(0) }
        if (dialogueCount > 2000) throw IllegalArgumentException("对话超过整档导出上限，聊天仍可继续；请先使用导出全部对话保留档案。")
        val dialogues = loadDialogues(slot, null, 2000)
        // The hash covers world, history and dialogue JSON concatenated in that order, so
        // reordering or re-encoding any part changes it.
        val digest = sha256Hex(worldJson + GameJsonCodec.json.encodeToString(ListSerializer(Entry.serializer()), history) + GameJsonCodec.json.encodeToString(ListSerializer(DialogueRecord.serializer()), dialogues))
        val envelope = GameJsonCodec.json.encodeToString(SaveEnvelope.serializer(), SaveEnvelope(format = 2, world = worldJson, history = history, sha256 = digest, dialogues = dialogues))
        // The limit is on UTF-8 bytes, not characters, so multibyte text reaches it sooner.
        if (envelope.toByteArray().size > 8 * 1024 * 1024) throw IllegalArgumentException("导出超过8MiB，请分档保留。")
        return envelope
    }

    fun loadDialogues(slot: Int, person: Int?, limit: Int): List<DialogueRecord> {
        val args = buildList {
            add(slot.toString())
            person?.let { add(it.toString()) }
            // The argument order must match the placeholders: slot, then person only when
            // filtering, then limit clamped to 1..2000.
            add(limit.coerceIn(1, 2000).toString())
        }.toTypedArray()
        // 取最新的若干条，再按时间先后返回
        return readableDatabase.rawQuery("SELECT person,role,content,day,source FROM dialogues WHERE slot=?${if (person == null) "" else " AND person=?"} ORDER BY id DESC LIMIT ?", args).use { c -> buildList { while (c.moveToNext()) add(DialogueRecord(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4))) } }.reversed()
    }

    fun appendDialogue(slot: Int, record: DialogueRecord) {
        runInTransaction {
            // loadSave runs inside this write transaction, so the world used for validation cannot
            // change before the insert.
            val world = checkNotNull(loadSave(slot)) { "存档不存在" }
            validateRecord(record, world)
            insertDialogue(this, slot, record)
        }
    }

    fun writeExport(slot: Int, writer: java.io.BufferedWriter) {
        require(loadSave(slot) != null)
        writer.write("{\"format\":\"chronicle-dialogues/v1\",\"messages\":[")
        var first = true
        // Rows stream in insertion order with a comma before every record but the first, so the
        // full list is never held in memory.
        readableDatabase.rawQuery("SELECT person,role,content,day,source FROM dialogues WHERE slot=? ORDER BY id", arrayOf(slot.toString())).use { c -> while (c.moveToNext()) { if (!first) writer.write(","); writer.write(GameJsonCodec.json.encodeToString(DialogueRecord.serializer(), DialogueRecord(c.getInt(0), c.getString(1), c.getString(2), c.getInt(3), c.getString(4)))); first = false } }
        writer.write("]}")
        writer.flush()
    }

    /**
     * Any exception from block skips setTransactionSuccessful, so endTransaction rolls all of its
     * writes back.
     */
    fun runInTransaction(block: SQLiteDatabase.() -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.block()
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    companion object {
        /**
         * A record is accepted only for an existing person, a day from 0 to the world's current
         * day, a known role and source, and non-blank text of at most 1200 characters.
         */
        fun validateRecord(record: DialogueRecord, world: World) = require(world.people.any { it.id == record.person } && record.day in 0..world.day && record.role in listOf("user", "assistant") && record.text.isNotBlank() && record.text.length <= 1200 && record.source in listOf("player", "model", "template", "cancelled"))
        /**
         * CONFLICT_REPLACE overwrites the slot's existing row; the turn column is filled from
         * world.season.
         */
        fun insertSave(db: SQLiteDatabase, slot: Int, world: World) { db.insertWithOnConflict("saves",null,ContentValues().apply{put("slot",slot);put("revision",world.revision);put("name",world.name);put("turn",world.season);put("json",GameJsonCodec.json.encodeToString(World.serializer(),world))},SQLiteDatabase.CONFLICT_REPLACE) }
        /**
         * insertOrThrow surfaces constraint failures as exceptions, which roll back an enclosing
         * runInTransaction.
         */
        fun insertDialogue(db: SQLiteDatabase, slot: Int, item: DialogueRecord) { db.insertOrThrow("dialogues",null,ContentValues().apply { put("slot", slot); put("person", item.person); put("role", item.role); put("content", item.text); put("day", item.day); put("source", item.source) }) }
    }
}
