/*
 * Imports archive text into the first free slot among 1 to 8. It checks the size, the version, the
 * checksum and every history and dialogue record against the decoded world, and only then writes
 * the save in one transaction through ImportSlotAction. A rejected archive therefore leaves the
 * database untouched, and the UI gets a fresh slot list only after a successful write.
 */
package app.ui

import app.chronicle.model.ActionLabels as ActionEngine
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.World
import game.populateGarrisons
import kotlinx.coroutines.flow.update
import kotlinx.serialization.json.jsonObject
import util.sha256Hex
import java.nio.charset.StandardCharsets

class ArchiveImportLambda(val owner: GameViewModel, val archiveText: String) : suspend () -> Unit {

    override suspend fun invoke() {
        val database = owner.database
        // First slot in 1..8 that no existing save occupies
        val slot = (1..8).firstOrNull { candidate -> database.listSaves().none { it.id == candidate } }
            ?: throw IllegalStateException("没有空槽")
        val text = archiveText
        require(slot in 1..8)
        require(text.toByteArray(StandardCharsets.UTF_8).size <= 8 * 1024 * 1024) { "导入超过 8 MB。" }
        val envelope = GameJsonCodec.json.decodeFromString(SaveEnvelope.serializer(), text)
        require(envelope.version in 1..2)
        require(envelope.version == 2 || envelope.dialogues.isEmpty())
        // History and dialogues are parsed as raw JSON and turned back into compact text, so the
        // checksum covers that form rather than the original spacing. A missing history key
        // throws, and a missing dialogues key hashes as [] for version 2.
        val root = GameJsonCodec.json.parseToJsonElement(text).jsonObject
        val worldText = envelope.world
        val history = root.getValue("history").toString()
        val dialogues = root["dialogues"]?.toString() ?: "[]"
        // Dialogues only take part in the checksum from version 2 on
        val dialogueDigest = if (envelope.version == 2) dialogues else ""
        require(sha256Hex(worldText + history + dialogueDigest) == envelope.sha256) { "存档校验失败。" }
        val world = GameJsonCodec.json.decodeFromString(World.serializer(), worldText).populateGarrisons()
        ActionEngine.validateWorld(world)
        require(envelope.dialogues.size <= 2_000)
        envelope.dialogues.forEach { SaveDatabase.validateRecord(it, world) }
        require(envelope.history.size <= 10_000)
        // Every entry must carry the world's seed and a revision from 1 to the world's revision,
        // so with revision 5 only 1..5 pass; the next line then rejects duplicate revisions.
        envelope.history.forEach { require(it.seed == world.seed && it.revision in 1..world.revision) }
        require(envelope.history.map { it.revision }.distinct().size == envelope.history.size)
        database.runInTransaction(
            ImportSlotAction(
                database,
                slot,
                world,
                envelope,
            )
        )
        owner.uiStateFlow.update { current ->
            current.copy(
                slots = owner.database.listSaves(),
                message = "导入完成，位于槽 " + slot + "。",
            )
        }
    }
}
