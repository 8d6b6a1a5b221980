/*
 * Drives the chat on MainActivity end to end. Each test builds a world with newGame. It optionally
 * installs a tiny model with model(ms), opens the roster's chat, and sends messages. It then
 * checks the view model's dialogFlow and the rows stored() reads back from the database. stored()
 * needs an open chat, because it dereferences dialogFlow's personId, and model() may run only once
 * per test, because TemporaryFolder.newFile refuses a name that already exists.
 */
package cn.bratedex.game

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.chronicle.model.DialogueRecord
import app.ui.TokenDecoderSink
import game.Dialogue
import java.util.Collections
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * On MainActivity: talking to a character (剧情 → 家族 → 名册 → 交谈 opens ChatContent over the game
 * screen), the reply of the local model (the native stand-in loading a tiny model file put in place as the
 * import does) or of the rule template, 停止, the refusals, 拟为旨意 and the AI narration (演绎当前局势).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class ChatTest : ScreenTest() {
    /**
     * Holds the model file model() writes; each test gets a fresh folder, deleted afterwards.
     */
    @get:Rule(order = 2)
    val tmp = TemporaryFolder()

    /** A new world from the intro's form as it opens (with the tutorial, so time starts paused). */
    private fun newGame() {
        // The launch restore runs asynchronously, so clicking before ready would miss the start
        // screen's button.
        screen.until("the launch restore") { vm.uiStateFlow.value.ready }
        screen.click("开启新的纪年")
        screen.click("开始")
        screen.until("the new world's message") { "知道了" in screen.clickables() }
        screen.click("知道了")
    }

    /** A tiny model of the native stand-in's format, [ms] a token, put in place by the program's import. */
    private fun model(ms: Int) {
        val file = tmp.newFile("tiny.gguf")
        // waitFor blocks until the script exits, so the file is complete before it is installed; a
        // nonzero exit fails the test here instead of later at load time.
        assertEquals(0, ProcessBuilder("bash", "stubs/native/tiny-model.sh", file.path, "$ms").start().waitFor())
        installModel(rule.activity, file)
    }

    private fun openFamilyChat() {
        // Clicks the family tab, the roster and the chat button in that order, since each opens
        // the next.
        listOf("家族", "名册", "交谈（免费，可用本地模型）").forEach(screen::click)
        screen.until("the chat") { screen.texts().contains("与林映书交谈") }
    }

    private fun send(text: String) {
        screen.type("输入消息…", text)
        screen.click("发送")
    }

    /**
     * Reads at most 100 records for the current slot and open person; throws if no chat is open.
     */
    private fun stored(): List<DialogueRecord> =
        vm.database.loadDialogues(vm.uiStateFlow.value.slot, vm.dialogFlow.value.personId!!, 100)

    @Test
    fun talkShowsTheStreamedModelReplyAndKeepsIt() {
        newGame()
        model(20)
        openFamilyChat()
        // The reply streams in piece by piece: each piece shown is the reply so far.
        val pieces = Collections.synchronizedSet(LinkedHashSet<String>())
        val chat = vm.dialogFlow
        val watch = CoroutineScope(Dispatchers.Default).launch { chat.collect { if (it.partial.isNotEmpty()) pieces += it.partial } }
        send("近来宫中用度如何？")
        // Two rows means the user's message and the finished reply are both stored.
        screen.until("the reply") { stored().size == 2 }
        watch.cancel()
        val reply = stored().last()
        assertEquals("model", reply.source)
        assertTrue(reply.text, reply.text.endsWith("近来宫中用度如何？"))
        // More than one distinct piece, each a prefix of the final text, shows the reply arrived
        // incrementally and each partial was cumulative.
        assertTrue("$pieces / ${reply.text}", pieces.size > 1 && pieces.all { reply.text.startsWith(it) })
        screen.click("知道了")
        // Closing and reopening the chat proves the history is reloaded from storage, not kept on
        // screen.
        screen.click("关闭")
        screen.click("交谈（免费，可用本地模型）")
        screen.until("the stored dialogue") { screen.texts().containsAll(listOf("近来宫中用度如何？", reply.text)) }
    }

    @Test
    fun aCharacterSplitBetweenTwoStreamedPiecesStaysWhole() {
        newGame()
        val world = vm.uiStateFlow.value.world!!
        val replies = ArrayList<String>()
        val sink = TokenDecoderSink(EmptyCoroutineContext, world, Dialogue(world.people.first())) { replies += it }
        // UTF-8 gives three bytes per character here, nine in all; cutting at 4 leaves one byte of
        // the second character in the first chunk, so the sink must hold it until the next chunk
        // to emit the whole text.
        val bytes = "臣遵旨".toByteArray()
        sink.onProgress(bytes.copyOfRange(0, 4))
        sink.onProgress(bytes.copyOfRange(4, bytes.size))
        assertEquals("臣遵旨", replies.last())
    }

    @Test
    fun stopEndsTheReplyAndKeepsOnlyTheMessage() {
        newGame()
        // A slower token rate keeps the reply streaming long enough to open the full text and
        // press stop.
        model(100)
        openFamilyChat()
        send("近来宫中用度如何？春耕将至，各处园囿、膳房与织造的开销可有节余？内廷诸事可还安稳？")
        // Waiting for a partial makes stop interrupt a reply already in progress.
        screen.until("the streamed reply") { vm.dialogFlow.value.partial.isNotEmpty() }
        screen.click("查看全文")
        assertTrue(screen.texts().contains("林映书的回复"))
        screen.click("返回对话")
        screen.click("停止")
        assertTrue(screen.waitFor("已停止；未完成的回复不保存。"))
        // Lets any late work settle before checking that only the user's row was stored.
        screen.pass(500)
        assertEquals(listOf("user"), stored().map { it.role })
        assertFalse(vm.dialogFlow.value.working)
    }

    @Test
    fun withoutAModelTheRuleTemplateRepliesInTheChosenIntent() {
        newGame()
        openFamilyChat()
        screen.click("勉励")
        send("近来身子可好？")
        screen.until("the reply") { stored().size == 2 }
        assertEquals("template", stored().last().source)
        // The chosen intent also reaches the world's latest event narrative.
        assertTrue(vm.uiStateFlow.value.world!!.recent.last().narrative.contains("与林映书勉励交流"))
        assertTrue(screen.waitFor("规则模板回复 · 未安装本地模型，使用规则模板"))
    }

    @Test
    fun anEmptyMessageIsNotSentAndAPersonNotAvailableIsRefused() {
        newGame()
        openFamilyChat()
        screen.type("输入消息…", "   ")
        assertFalse(screen.isEnabled("发送"))
        // The person dies while the chat is open: the turn is refused with the rules' reason, nothing is stored.
        val id = vm.dialogFlow.value.personId!!
        // Marks the open chat's person dead directly in state, without going through the UI.
        vm.uiStateFlow.update { state ->
            state.copy(world = state.world!!.copy(people = state.world!!.people.map { if (it.id == id) it.copy(alive = false) else it }))
        }
        // Sent through the view model because the whitespace-only draft leaves the send button
        // disabled.
        vm.sendChat("你好", "倾听")
        screen.until("the refusal") { !vm.dialogFlow.value.working }
        assertEquals("此人已故，旧对话仅供查阅。", vm.dialogFlow.value.note)
        assertTrue(stored().isEmpty())
        assertTrue(screen.texts().contains("此人已故，旧对话仅供查阅。") && "发送" !in screen.clickables())
    }

    @Test
    fun aMessageDraftedAsDecreeOpensTheOrderPreview() {
        newGame()
        openFamilyChat()
        send("宫中用度太奢，请减税以安民心")
        screen.until("the reply") { stored().size == 2 }
        screen.click("知道了")
        screen.click("拟为旨意")
        assertTrue(screen.waitFor("拟旨预览"))
        assertTrue(screen.texts().any { it.contains("减税") })
    }

    @Test
    fun theNarrationAppears() {
        newGame()
        model(5)
        // Scrolls first because the button may lie below the 800dp-tall window.
        rule.onNode(hasText("加载本地模型")).performScrollTo().performClick()
        // Narration is requested only once the repository reports the model loaded.
        screen.until("the loaded model") { vm.repository.isLoaded() }
        rule.onNode(hasText("演绎当前局势")).performScrollTo().performClick()
        screen.until("the narration") { vm.uiStateFlow.value.aiText.isNotEmpty() }
        assertTrue(screen.texts().contains(vm.uiStateFlow.value.aiText))
        assertTrue(vm.uiStateFlow.value.aiText.contains("演绎当前局势"))
    }
}
