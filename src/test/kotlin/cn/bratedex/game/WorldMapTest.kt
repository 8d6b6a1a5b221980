/*
 * Checks the world map screen and the messages its page exchanges with the program, under
 * Robolectric, where no JavaScript runs: MapPage posts the page's messages to the bridge and reads
 * back the scene the page holds, and AndroidHost answers the document picker. openMap builds a
 * world through the view model instead of the form, stops time, and posts ready so that a scene is
 * sent to the page. The tests then follow the scene through a recreate and a passing month, turn
 * taps on places and territories into orders, export and import scenarios, and check that messages
 * from another origin or page do nothing.
 */
package cn.bratedex.game

import app.ui.CreateGameAction
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The world map screen and the map page's messages, driven as a player does from the
 * 世界 page; the page's part is played by MapPage (no JavaScript under Robolectric), the document picker by AndroidHost.
 * Width 320dp: wider windows make a text field in a dialog loop under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi", shadows = [MapPageWebView::class])
class WorldMapTest : ScreenTest() {
    /**
     * Files for export and import, removed after each test.
     */
    @get:Rule
    val files = TemporaryFolder()

    /**
     * The lambda reads rule.activity only when used, which stays correct after a recreate.
     */
    private val page = MapPage { rule.activity }

    /** A new game (大夏), its time stopped with the map's clock, the map open on the 世界 page and its page loaded. */
    private fun openMap() {
        // Creates the world directly through the view model, skipping the form and its guide; the
        // header's 推进 1 月 shows that it is loaded.
        vm.beginLoading(CreateGameAction("42", vm, "大夏", "李承", "综合发展", "标准", "启元", "中等国家", "均势博弈", "古代王朝", false, false))
        assertTrue(screen.waitFor("推进 1 月"))
        screen.click("世界")
        screen.click("地图")
        // With time stopped no tick changes the revision during the checks; the ready message is
        // what makes the bridge send the scene.
        stopTime()
        page.post("""{"type":"ready"}""")
    }

    @Test
    fun mapOpensFromTheWorldPageWithTheWorldsScene() {
        openMap()
        assertTrue(vm.uiState.value.paused)
        assertTrue(screen.texts().contains("▶"))
        val scene = page.exportScenario()
        assertEquals("game-slot-${vm.uiState.value.slot}", scene.getString("id"))
        assertEquals(world.revision, scene.getLong("revision"))
        assertEquals("大夏", scene.getJSONObject("meta").getString("title"))
        // One place per town, one more, and one per neighbour; with 4 towns and 3 neighbours, 8
        // places.
        assertEquals(world.towns.size + 1 + world.neighbors.size, scene.getJSONObject("places").length())
    }

    @Test
    fun aConfigurationChangeDestroysTheMapsViewAndTheNewScreenBuildsItsOwn() {
        openMap()
        // A recreate must destroy this WebView, and the map must then be reopened and sent ready
        // again before a scene arrives.
        val before = page.bridge.webView
        rule.activityRule.scenario.recreate()
        assertTrue(shadowOf(before).wasDestroyCalled())
        screen.click("世界")
        screen.click("地图")
        page.post("""{"type":"ready"}""")
        assertEquals("大夏", page.exportScenario().getJSONObject("meta").getString("title"))
    }

    @Test
    fun aDrawnFrameLetsTheNextSceneGoAsAWorldDelta() {
        openMap()
        val revision = world.revision
        vm.advanceMonth()
        screen.until("a month") { world.revision > revision && !vm.uiState.value.busy }
        assertTrue(screen.waitFor(world.describeDate))
        // Once the page has a scene, the month is sent as a world delta rather than as a new
        // scene, yet the exported scene still carries the new revision and date.
        assertTrue(shadowOf(page.bridge.webView).lastEvaluatedJavascript.contains("ChronicleMap.applyWorldDelta("))
        val scene = page.exportScenario()
        assertEquals(world.revision, scene.getLong("revision"))
        assertEquals(world.describeDate, scene.getJSONObject("meta").getString("era"))
    }

    @Test
    fun aTappedPlaceOpensItsDialogAndItsActionReachesTheRule() {
        openMap()
        // The scene id must match the current slot for the tap to be accepted.
        page.post("""{"type":"place-select","sceneId":"game-slot-${vm.uiState.value.slot}","placeId":"ruin-r0","polityId":"nation"}""")
        assertTrue(screen.texts().containsAll(listOf("旧津", "ID：ruin-r0", "探索遗迹")))
        screen.click("探索遗迹")
        screen.click("确认执行")
        assertTrue(screen.waitFor("已执行修复旧城"))
        // Confirming the ruin's action marks its place state as planned.
        assertEquals("planned", world.cartography!!.placeStates.getValue("ruin-r0").status)
    }

    /** An envoy reaches the neighbour chosen, from the map (赤岭汗国) and from the 世界 page's 邻邦 card. */
    @Test
    fun anEnvoyFromTheMapOrTheNeighboursCardReachesTheNeighbourChosen() {
        openMap()
        val relations = world.neighbors.map { it.relation }
        // Selecting neighbor-1's frontier offers the envoy; then 外交#3 on the 世界 page's neighbours
        // card is the third control so labelled, and the assertion expects it to reach the third
        // neighbour: neighbours 1 and 2 gain 8 each, and neighbour 0 is unchanged.
        page.post("""{"type":"territory-select","sceneId":"game-slot-${vm.uiState.value.slot}","territoryId":"frontier-0","polityId":"neighbor-1"}""")
        order("遣使", "外交")
        screen.click("返回地区列表")
        advance()
        order("外交#3", "外交")
        advance()
        assertEquals(listOf(relations[0], relations[1] + 8, relations[2] + 8), world.neighbors.map { it.relation })
    }

    @Test
    fun exportWritesTheScenarioToTheChosenFile() {
        openMap()
        // The export request opens the picker; the host answers it with the file, and 300 ms lets
        // the write finish.
        page.post("""{"type":"request-export"}""")
        val file = files.newFile("chronicle-map.json")
        host.pick(file)
        screen.pass(300)
        val written = JSONObject(file.readText())
        assertEquals("chronicle-map-scenario/v2", written.getString("schema"))
        assertEquals("game-slot-${vm.uiState.value.slot}", written.getString("id"))
        assertEquals("大夏", written.getJSONObject("meta").getString("title"))
    }

    @Test
    fun aMapImportedIntoTheSandboxIsAppliedAndDroppedWhenItIsLeft() {
        openMap()
        val game = page.exportScenario()
        // A copy of the game's scene, differing only in its title.
        val file = files.newFile("sandbox.json").apply {
            writeText(JSONObject(game.toString()).apply { getJSONObject("meta").put("title", "沙盘国") }.toString())
        }
        screen.click("地图沙盘")
        page.post("""{"type":"ready"}""")
        // The sandbox opens on the game's own scene.
        assertEquals("大夏", page.exportScenario().getJSONObject("meta").getString("title"))
        page.post("""{"type":"request-import"}""")
        host.pick(file)
        assertTrue(screen.waitFor("导入地图沙盘？"))
        screen.click("导入沙盘")
        // The import replaces only the sandbox's scene; the world keeps its name.
        assertEquals("沙盘国", page.exportScenario().getJSONObject("meta").getString("title"))
        assertEquals("大夏", world.name)
        // Leaving the sandbox drops the import, so reopening it shows the game's scene again.
        screen.click("查看游戏")
        screen.click("地图沙盘")
        page.post("""{"type":"ready"}""")
        assertEquals("大夏", page.exportScenario().getJSONObject("meta").getString("title"))
    }

    @Test
    fun messagesFromAnotherOriginOrPageAreIgnored() {
        openMap()
        val tap = """{"type":"territory-select","sceneId":"game-slot-${vm.uiState.value.slot}","territoryId":"frontier-0","polityId":"neighbor-0"}"""
        // Ignored because of its origin.
        page.post(tap, origin = "https://evil.example")
        val web = page.bridge.webView
        val mapUrl = web.url!!
        // Once the view shows another page, both its tap and its export request are ignored: no
        // dialog opens and no picker activity is started.
        web.loadUrl("https://appassets.androidplatform.net/assets/maps/other.html")
        page.post(tap)
        page.post("""{"type":"request-export"}""")
        assertFalse(screen.texts().contains("遣使"))
        assertEquals(null, shadowOf(rule.activity).nextStartedActivityForResult)
        // Back on the map's own URL, the same tap is accepted and opens the envoy.
        web.loadUrl(mapUrl)
        page.post(tap)
        assertTrue(screen.texts().contains("遣使"))
    }
}
