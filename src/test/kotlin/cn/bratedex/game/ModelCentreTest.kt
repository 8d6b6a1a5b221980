/*
 * Exercises the offline model centre and ModelDownloadService against a hub served from
 * stubs/hub-root by host.startHub at a chosen byte rate. Tests reach the centre through a new
 * game. They search, list files and install through the consent dialog, or call the repository
 * directly. They follow the transfer through ModelDownloader.stateHolder, the repository's state,
 * posted notifications and the service's shadow. stateHolder is process-wide, so @After resets it.
 * The local until loop runs started services between passes, because a started service does
 * nothing here until host.runServices runs it.
 */
package cn.bratedex.game

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import app.ui.DownloadState
import app.ui.ModelDownloader
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The offline model centre and the model download service, against the local hub stand-in. */
@RunWith(RobolectricTestRunner::class)
// 320dp wide: a text field in a Compose dialog never lets Robolectric get idle on a wider window (Robolectric #8460)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class ModelCentreTest : ScreenTest() {
    /**
     * A getter, so each use reads the current view model's repository.
     */
    private val manager get() = vm.repository
    /**
     * The served model file; its length is the size every download and progress check compares
     * against.
     */
    private val model = File("stubs/hub-root/chronicle-standin/Tiny-Chat-GGUF/tiny-chat-f32.gguf")

    @After
    fun close() {
        // The download state is the process's; the next test starts a new process's worth of it.
        ModelDownloader.stateHolder.value = DownloadState()
    }

    /** A new game, then 档案 -> 模型: the model centre, with the hub stand-in serving at [hubRate] bytes a second. */
    private fun openCentre(hubRate: Long = 0) {
        // The rate goes straight to the hub; tests that must catch a transfer midway pass a finite
        // one, e.g. 8L shl 20 = 8,388,608 bytes a second.
        host.startHub(File("stubs/hub-root"), hubRate)
        until("start screen") { "开启新的纪年" in screen.clickables() }
        screen.click("开启新的纪年")
        screen.type("开国皇帝", "李承")
        screen.type("国号", "大晟")
        screen.click("开始")
        until("new game") { shown("知道了") }
        screen.click("知道了")
        screen.click("档案")
        screen.click("模型")
        assertTrue(shown("离线模型中心"))
    }

    private fun until(what: String, millis: Long = 20_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        // Each round runs pending services, then lets the UI pass 100 ms, until done or the
        // deadline.
        while (!done() && System.currentTimeMillis() < end) {
            host.runServices()
            screen.pass(100)
        }
        // A final run and check means a condition that became true during the last pass still
        // passes; the failure message includes the repository state.
        host.runServices()
        assertTrue("timed out: $what; ${manager.state.value}", done())
    }

    private fun shown(text: String) = screen.texts().any { it.contains(text) }

    /** 搜索 tab: the search button (the tab is labelled 搜索 as well). */
    private fun search(query: String) {
        screen.click("搜索")
        screen.type("搜索 Hugging Face", query)
        // Both the tab and the button carry the text and a click action; index 1 takes the second
        // node, the button.
        rule.onAllNodes(hasText("搜索") and hasClickAction())[1].performClick()
        until("results") { shown("chronicle-standin/Tiny-Chat-GGUF") }
    }

    private fun openInstallDialog() {
        search("tiny")
        screen.click("查看文件")
        until("files") { shown("tiny-chat-f32.gguf") }
        screen.click("安装")
    }

    private fun consent() = screen.click("我已核对许可并同意下载")

    @Test
    fun searchListsHubModelsAndTheirFiles() {
        openCentre()
        search("chat")
        screen.click("查看文件")
        until("files") { shown("tiny-chat-f32.gguf") }
        assertTrue(shown("许可：apache-2.0"))
        val file = manager.chatState.value.files.single()
        // The listed size must equal the file's actual length.
        assertEquals(model.length(), file.bytes)
        assertEquals("", file.blocked)
    }

    @Test
    fun consentedDownloadShowsProgressInstallsLoadsAndAnswersInChat() {
        openCentre(hubRate = 8L shl 20)
        openInstallDialog()
        screen.click("查看许可")
        // Captures the intent the licence button started instead of opening a page.
        val page = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://huggingface.co/chronicle-standin/Tiny-Chat-GGUF", page.dataString)
        // Without consent the download button refuses.
        assertFalse(screen.isEnabled("下载并校验"))
        consent()
        screen.click("下载并校验")
        // Runs the started service so it exists and has posted its notification before being
        // inspected.
        host.runServices()
        val service = host.service(ModelDownloadService::class.java)!!
        // The same id 1701 is checked as the service's foreground notification, so progress and
        // pause share one notification.
        val posted = shadowOf(rule.activity.getSystemService(NotificationManager::class.java)).getNotification(1701)
        assertEquals("chronicle-model-transfer", posted.channelId)
        assertEquals("暂停下载", posted.actions.single().title)
        assertEquals(1701, shadowOf(service).lastForegroundNotificationId)
        until("loaded") { manager.state.value.loaded }
        // A finished install leaves the model file and removes the partial file.
        assertTrue(manager.modelFile.isFile && !manager.partialDownloadFile.exists())
        assertTrue(shown("已加载：tiny-chat-f32"))
        val done = host.notifications().single()
        assertEquals("tiny-chat-f32下载完成，校验通过", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS))

        // Picks any living person other than id 0 to chat with.
        val person = vm.uiStateFlow.value.world!!.people.first { it.alive && it.id != 0 }
        vm.openChat(person.id)
        until("chat open") { vm.dialogFlow.value.personId == person.id }
        vm.sendChat("近来地方赋税如何？", "倾听")
        until("reply") { vm.dialogFlow.value.records.any { it.role != "user" && it.source == "model" } }
    }

    @Test
    fun pausedDownloadResumesFromItsPartFile() {
        openCentre(hubRate = 2L shl 20)
        openInstallDialog()
        consent()
        screen.click("下载并校验")
        // The notification shows the transfer's progress and offers the pause.
        until("progress") { (host.notifications().singleOrNull()?.extras?.getInt(Notification.EXTRA_PROGRESS) ?: 0) > 10 }
        host.tapNotification("暂停下载")
        until("paused") { !ModelDownloader.stateHolder.value.working }
        val kept = manager.partialDownloadFile.length()
        // The kept part is nonempty and shorter than the model, and nothing was installed yet.
        assertTrue(kept in 1 until model.length() && !manager.modelFile.exists())
        screen.click("搜索")
        // The resumed transfer's first report already counts the kept bytes.
        val progress = mutableListOf<Float>()
        // Unconfined runs the collector immediately on each emission, so first() records the very
        // first working report with progress, then finishes.
        val watch = CoroutineScope(Dispatchers.Unconfined)
        watch.launch { ModelDownloader.stateHolder.first { it.working && it.progress > 0f }.also { progress += it.progress } }
        screen.click("重试 tiny-chat-f32")
        until("loaded") { manager.state.value.loaded }
        watch.cancel()
        // single() proves one report was captured; e.g. with half the file kept, that first report
        // must already be at least 0.5.
        assertTrue("first progress $progress after $kept bytes", progress.single() >= kept.toFloat() / model.length())
    }

    @Test
    fun serviceTimeoutAndDestroyPauseTheDownload() {
        openCentre(hubRate = 1L shl 20)
        openInstallDialog()
        consent()
        screen.click("下载并校验")
        until("progress") { ModelDownloader.stateHolder.value.progress > 0f }
        val service = host.service(ModelDownloadService::class.java)!!
        // Calls the timeout callback the system gives a data-sync foreground service, directly.
        service.onTimeout(1, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        until("paused") { !ModelDownloader.stateHolder.value.working }
        // A timeout must pause (not fail) the transfer and make the service stop itself.
        assertTrue(ModelDownloader.stateHolder.value.paused && shadowOf(service).isStoppedBySelf)
        assertTrue(manager.partialDownloadFile.length() > 0 && !manager.modelFile.exists())
        screen.click("重试 tiny-chat-f32")
        host.runServices()
        until("progress") { ModelDownloader.stateHolder.value.working && ModelDownloader.stateHolder.value.progress > 0f }
        // The system destroys the service while it downloads.
        host.service(ModelDownloadService::class.java)!!.onDestroy()
        until("paused") { !ModelDownloader.stateHolder.value.working }
        assertTrue(ModelDownloader.stateHolder.value.paused && !manager.modelFile.exists())
    }

    @Test
    fun importedGgufLoadsUnloadsAndIsDeleted() {
        openCentre()
        screen.click("搜索")
        screen.click("导入本地 GGUF")
        // Feeds the file to the document picker the import opened.
        host.pick(model)
        until("imported") { shown("导入完成") }
        screen.click("加载模型")
        until("loaded") { manager.state.value.loaded }
        screen.click("卸载")
        until("unloaded") { shown("模型已卸载") }
        assertFalse(manager.state.value.loaded)
        screen.click("删除")
        until("deleted") { shown("已移除本地模型文件") }
        assertFalse(manager.modelFile.exists())
    }

    @Test
    fun refusals() {
        openCentre()
        // A file that is not GGUF is not imported.
        val text = File(rule.activity.cacheDir, "notes.gguf").apply { writeText("not a model at all, just some text") }
        screen.click("搜索")
        screen.click("导入本地 GGUF")
        host.pick(text)
        until("import refused") { shown("导入失败：不是 GGUF 文件") }
        assertFalse(manager.modelFile.exists())
        // A download whose bytes don't match the listed SHA-256 is not installed, nor its part kept.
        search("tiny")
        screen.click("查看文件")
        until("files") { shown("tiny-chat-f32.gguf") }
        val hub = manager.chatState.value
        val spec = cn.bratedex.hub.SpecResolver.resolve(hub.selected!!, hub.files.single())
        manager.startDownload(spec.copy(sha256 = "0".repeat(64)), true)
        until("refused") { ModelDownloader.stateHolder.value.message.contains("完整性校验失败，拒绝安装") && !ModelDownloader.stateHolder.value.working }
        // A failed checksum leaves neither the installed file nor the partial file.
        assertFalse(manager.modelFile.exists() || manager.partialDownloadFile.exists())
        // A spec without a licence is refused before anything starts.
        manager.startDownload(spec.copy(license = "unknown"), true)
        // A missing licence is refused synchronously, and no service is started.
        assertTrue(manager.state.value.status.startsWith("无法开始下载"))
        assertEquals(null, shadowOf(rule.activity.application).peekNextStartedService())
    }

    @Test
    fun deviceAdviceAndInferenceSettingsAreStored() {
        openCentre()
        assertTrue(shown("本机：内存约"))
        screen.click("应用推荐设置")
        val prefs = rule.activity.getSharedPreferences("inference", Context.MODE_PRIVATE)
        // The advice is recomputed and compared with what the button stored.
        val advice = manager.advise()
        assertEquals(advice.threads, prefs.getInt("threads", 0))
        assertEquals(advice.context, prefs.getInt("context", 0))
        screen.click("设置#2")
        screen.click("llama3")
        assertEquals("llama3", prefs.getString("chat-template", null))
        screen.click("发送消息时自动加载已安装模型")
        // Reads with default true, so false proves the toggle wrote the preference.
        assertFalse(prefs.getBoolean("auto-load-chat", true))
        screen.click("关闭")
        assertTrue(shown("打开离线模型中心") && "离线模型中心" !in screen.texts())
    }

    @Test
    fun trimMemoryUnloadsTheModel() {
        // Installs and loads without the UI, since only the trim reaction is under test.
        installModel(rule.activity, model)
        manager.loadModel()
        until("loaded") { manager.state.value.loaded }
        // onTrimMemory is delivered on the UI thread, as the system would.
        rule.runOnUiThread { rule.activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) }
        until("unloaded") { !manager.state.value.loaded }
    }
}
