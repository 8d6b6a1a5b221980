/*
 * Exercises the 档案 tab's slots, history, export and import through the screen, and checks each
 * outcome against vm.database directly. The local newWorld creates worlds through CreateGameAction
 * with a name and seed and waits until the slot list grows by one. Exports and imports go through
 * the document picker, answered by host.pick with a file from the temporary folder. The import
 * refusals are checked by showing that no second slot or history appears.
 */
package cn.bratedex.game

import android.content.Intent
import app.chronicle.model.Command
import app.chronicle.model.DialogueRecord
import app.chronicle.model.Entry
import app.chronicle.model.GameJsonCodec
import app.chronicle.model.PendingOrder
import app.chronicle.model.World
import app.ui.ChatEngine
import app.ui.CreateGameAction
import app.ui.SaveEnvelope
import java.io.File
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import util.sha256Hex

/** The 档案 tab's save slots, history, save export and import, and dialogue export, as a player uses them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class SavesTest : ScreenTest() {
    /**
     * Holds the files that exports write and imports read; it is cleared after each test.
     */
    @get:Rule(order = 2)
    val files = TemporaryFolder()

    private val db get() = vm.database

    /** A world made as the new-game form makes it (CreateGameAction), in the first free slot. */
    private fun newWorld(name: String, seed: Int) {
        // Counting slots before restore is done would miss the existing ones.
        screen.until("restored") { vm.uiState.value.ready }
        val count = vm.uiState.value.slots.size
        // The seed is passed as text; every other form choice is fixed.
        vm.beginLoading(CreateGameAction("$seed", vm, name, "李承", "渐进改革", "标准", "启元", "中等国家", "和平建设", "古代王朝", true, false))
        // Done once a new slot appears and loading has ended.
        screen.until("world $name") { vm.uiState.value.slots.size == count + 1 && !vm.uiState.value.loading }
    }

    /** 推进 1 月 in the header, [times] times. */
    private fun advance(times: Int) = repeat(times) {
        // Each month adds one revision, which marks the advance as finished.
        val revision = vm.uiState.value.world!!.revision
        screen.click("推进")
        screen.until("advance") { vm.uiState.value.world!!.revision == revision + 1 && !vm.uiState.value.busy }
    }

    /** 读取 of slot row [n] (slots in order), confirmed. */
    private fun load(n: Int) {
        // The n-th enabled 读取 button, in slot order.
        screen.click("读取#$n")
        screen.click("确认读取")
        assertTrue(screen.waitFor("存档已读取。"))
    }

    /** The document picker the program opened. */
    private fun picker(): Intent = shadowOf(rule.activity).peekNextStartedActivityForResult().intent

    /**
     * A slot's history as the database returns it for 0 and 100, compared whole between slots and
     * with exports.
     */
    private fun historyRows(slot: Int) = db.loadHistory(slot, 0, 100)

    @Test
    fun aNewWorldTakesTheNextSlotASnapshotCopiesItAndLoadingShowsTheFirst() {
        newWorld("景和", 1)
        screen.click("档案")
        screen.click("新的纪年")
        screen.type("开国皇帝", "赵衡")
        screen.type("国号", "永安")
        screen.click("开始")
        assertTrue(screen.waitFor("新纪年已建立。每次行动自动保存。"))
        screen.click("知道了")
        screen.click("档案")
        screen.click("存档")
        val shown = screen.texts()
        // Two worlds take slots 1 and 2, and the newest is the current one.
        assertTrue(shown.toString(), "槽1 · 景和 · 第0回 · 决策0" in shown && "槽2（当前） · 永安 · 第0回 · 决策0" in shown)

        screen.click("手动快照")
        assertTrue(screen.waitFor("已建立独立快照：槽 3"))
        assertTrue("槽3 · 永安 · 第0回 · 决策0" in screen.texts())
        // The snapshot is an exact copy of the current slot.
        assertEquals(db.loadSave(2), db.loadSave(3))

        load(1)
        assertEquals("景和", vm.uiState.value.world!!.name)
        assertTrue(screen.texts().any { it.startsWith("景和") && it.contains("启元1年") })
        assertTrue("槽1（当前） · 景和 · 第0回 · 决策0" in screen.texts())
    }

    @Test
    fun loadingASaveWithOldTalkOrdersRefundsThemAndWritesTheUpgrade() {
        newWorld("景和", 1)
        newWorld("永安", 2)
        // Slot 2 as an older version saved it: a talk still queued as an order, its funds reserved.
        val old = db.loadSave(2)!!.copy(pending = listOf(PendingOrder(1L, Command("TALK", target = "0"), 5, 50L)))
        // Writes the older-form world straight into slot 2, bypassing the screen.
        db.runInTransaction { ChatEngine.insertSave(this, 2, old) }
        screen.click("档案")
        screen.click("存档")
        load(2)

        val world = vm.uiState.value.world!!
        // All 50 reserved comes back, not the four fifths a cancellation returns.
        assertEquals(old.nation.treasury + 50, world.nation.treasury)
        assertTrue(world.pending.isEmpty())
        // The upgraded world is written back to its slot.
        assertEquals(world, db.loadSave(2))
        // The upgrade leaves exactly one history row.
        assertEquals("交流规则升级", historyRows(2).single().action)
    }

    @Test
    fun historyPagesBackAndForth() {
        newWorld("景和", 1)
        // Six months put history entries at 30 through 180 days.
        advance(6)
        screen.click("档案")
        screen.click("史书")
        // The first page shows the newest entry, 180, and reaches back to 60.
        assertTrue(screen.waitFor("180日 · 时光流转"))
        assertTrue("60日 · 时光流转" in screen.texts())

        screen.click("更早记录")
        assertTrue(screen.waitFor("30日 · 时光流转"))
        // The older page holds 30 and no longer shows 180.
        assertFalse("180日 · 时光流转" in screen.texts())

        screen.click("回到最新")
        assertTrue(screen.waitFor("180日 · 时光流转"))
        assertFalse("30日 · 时光流转" in screen.texts())
    }

    @Test
    fun aSaveIsExportedToTheChosenFile() {
        newWorld("景和", 1)
        advance(1)
        screen.click("档案")
        screen.click("导出本地文件")
        // The suggested file name carries the slot number.
        assertEquals("山河纪年-槽1.json", picker().getStringExtra(Intent.EXTRA_TITLE))
        val file = files.newFile()
        host.pick(file)
        assertTrue(screen.waitFor("存档已导出到你选择的位置。"))

        // The world sits inside the envelope as a JSON string, so it is decoded in a second step.
        val envelope = GameJsonCodec.json.decodeFromString(SaveEnvelope.serializer(), file.readText())
        assertEquals(db.loadSave(1), GameJsonCodec.json.decodeFromString(World.serializer(), envelope.world))
        assertEquals(historyRows(1), envelope.history)
    }

    @Test
    fun anExportedSaveIsImportedIntoAnEmptySlotAsTheSameWorld() {
        newWorld("景和", 1)
        advance(2)
        // The export text is written directly, and only the import goes through the screen.
        val file = files.newFile().apply { writeText(db.exportSave(1)) }
        screen.click("档案")
        screen.click("导入空槽")
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker().action)
        host.pick(file)
        assertTrue(screen.waitFor("导入完成，位于槽 2。"))
        // The imported world keeps its name and its two decisions in slot 2.
        assertTrue("槽2 · 景和 · 第0回 · 决策2" in screen.texts())

        load(2)
        assertEquals(2, vm.uiState.value.slot)
        assertEquals(db.loadSave(1), vm.uiState.value.world)
        assertEquals(historyRows(1), historyRows(2))
    }

    @Test
    fun anImportThatIsTamperedNoSaveAnInvalidWorldOrTooLargeIsRefusedAndWritesNothing() {
        newWorld("景和", 1)
        advance(1)
        val text = db.exportSave(1)
        val envelope = GameJsonCodec.json.decodeFromString(SaveEnvelope.serializer(), text)
        val world = GameJsonCodec.json.decodeFromString(World.serializer(), envelope.world)
        // Four pending tasks (at most three are allowed), under a checksum that matches.
        val invalid = GameJsonCodec.json.encodeToString(
            World.serializer(), world.copy(pending = List(4) { PendingOrder(it + 1L, Command("ROAD", region = 0, days = 60), 60, 10L) }),
        )
        // The checksum is rebuilt over the altered world, the history and "[]", so it matches and
        // only the world's own requirement check refuses the import.
        val digest = sha256Hex(invalid + GameJsonCodec.json.encodeToString(ListSerializer(Entry.serializer()), envelope.history) + "[]")
        // Pairs each refused content with its expected message. The non-JSON text has none, so
        // only its not being imported is checked.
        val refusals = listOf(
            text.replace(envelope.sha256, envelope.sha256.reversed()) to "存档校验失败。",
            "这不是存档" to null,
            GameJsonCodec.json.encodeToString(SaveEnvelope.serializer(), envelope.copy(world = invalid, sha256 = digest)) to "Failed requirement.",
            "x".repeat(8 * 1024 * 1024 + 1) to "文件超过8MB",
        )
        screen.click("档案")
        for ((content, message) in refusals) {
            // Clears the last message, so the wait below sees this import's message.
            vm.clearStatusMessage()
            screen.click("导入空槽")
            host.pick(files.newFile().apply { writeText(content) })
            screen.until("refusal") { vm.uiState.value.message.isNotEmpty() && !vm.uiState.value.busy }
            val shown = vm.uiState.value.message
            if (message != null) assertEquals(message, shown)
            assertFalse(shown.startsWith("导入完成"))
            assertTrue(screen.waitFor(shown))
            // After every refusal only slot 1 exists, and slot 2 has neither a save nor history.
            assertEquals(listOf(1), db.listSaves().map { it.id })
            assertNull(db.loadSave(2))
            assertTrue(historyRows(2).isEmpty())
        }
    }

    @Test
    fun allDialoguesAreExportedToTheChosenFile() {
        newWorld("景和", 1)
        // Two dialogue records are added straight to slot 1.
        db.appendDialogue(1, DialogueRecord(0, "user", "首辅以为今年赋税如何？", 0))
        db.appendDialogue(1, DialogueRecord(0, "assistant", "臣以为宜先清账，再议加减。", 0, "template"))
        screen.click("档案")
        screen.click("导出全部对话")
        assertEquals("山河纪年-全部对话-槽1.json", picker().getStringExtra(Intent.EXTRA_TITLE))
        val file = files.newFile()
        host.pick(file)
        assertTrue(screen.waitFor("全部对话已导出，游戏内记录仍保留。"))

        val exported = GameJsonCodec.json.parseToJsonElement(file.readText()).jsonObject
        // The export is tagged with a format name.
        assertEquals("chronicle-dialogues/v1", exported.getValue("format").jsonPrimitive.content)
        val messages = exported.getValue("messages").jsonArray.map { GameJsonCodec.json.decodeFromJsonElement(DialogueRecord.serializer(), it) }
        // The file holds the same records the database returns for slot 1.
        assertEquals(db.loadDialogues(1, null, 100), messages)
        assertEquals(2, messages.size)
    }
}
