/*
 * The save database and its write actions under the names their callers use: the database is
 * ChatEngine; each write is an action run inside ChatEngine.runInTransaction (or queued through
 * GameViewModel.write). Also the model manager and the decree preview under the save-browsing
 * names LoadCoroutine and SaveCoroutine use.
 */
package app.ui

import app.chronicle.model.Preview
import android.database.sqlite.SQLiteDatabase
import app.chronicle.model.DialogueRecord
import app.chronicle.model.World

typealias SaveDatabase = ChatEngine

/** Writes an Outcome to a slot against the slot's stored revision, with its history entry. */
typealias SaveTransaction = SaveRevisionWriter
typealias ContactAction = SaveRevisionWriter
typealias SaveTask = SaveRevisionWriter

/** Writes a conversation's Outcome together with its dialogue line. */
typealias AppendMessageAction = SaveLoadAction

/** Writes a new world into an empty slot. */
typealias SaveSlotWrite = SlotSaveAction

/** The export envelope an import reads (ImportSlotAction). */
typealias ExportBundle = SaveEnvelope

/** Imports an export text into the first free slot. */
typealias ImportTextTask = ArchiveImportLambda

/** Reads the text a picked file holds. */
typealias ReadTextTask = ReadTextFileTask

fun ChatEngine.insertSave(db: SQLiteDatabase, slot: Int, world: World) = ChatEngine.insertSave(db, slot, world)

fun ChatEngine.insertDialogue(db: SQLiteDatabase, slot: Int, item: DialogueRecord) = ChatEngine.insertDialogue(db, slot, item)

/** Throws unless [record] may be stored with [world] (ChatEngine.validateRecord). */
fun ChatEngine.validateDialogue(record: DialogueRecord, world: World) = ChatEngine.validateRecord(record, world)

/** The model manager (SaveCoroutine loads its model; LoadCoroutine has it parse a decree). */
typealias SaveManager = LocalModelManager

/** A decree parsed into commands and their preview (LoadCoroutine returns it). */
typealias SaveData = Preview

/** The envelope's format version: 1 without dialogues, 2 with dialogues in the checksum. */
val SaveEnvelope.version: Int get() = format

/** The map's place selection ("place-select": placeId, territoryId, polityId) that NationPanelContent shows. */
typealias SelectionResult = MapHostMessage
