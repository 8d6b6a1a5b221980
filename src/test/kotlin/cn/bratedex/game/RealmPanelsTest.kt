package cn.bratedex.game

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import app.chronicle.model.ActionLabels
import app.chronicle.model.CourtRules
import app.chronicle.model.World
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Issue 7: the armies, the war and the levies (朝政→军政, a town's 兵籍), the organisations (朝政→谍报) and the
 * regions' towns (世界 → 府县详情) on a world made with the new-game form, each order previewed and confirmed as a
 * player does it. Width 320dp: wider windows make a text field in a dialog loop under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class RealmPanelsTest {
    @get:Rule(order = 0)
    val fresh = FreshViewModels()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val screen by lazy { ScreenDriver(rule) }
    private val vm get() = rule.activity.viewModel!!
    private val world: World get() = vm.uiState.value.world!!

    /** A new game from the form without the guide (every section open), time stopped on the map's clock. */
    private fun newWorld() {
        shows("开启新的纪年")
        screen.click("开启新的纪年")
        screen.click("开启循序新手引导")
        screen.click("开始")
        screen.until("the new world") { vm.uiState.value.world != null && !vm.uiState.value.loading }
        screen.click("世界")
        screen.click("地图")
        screen.click("⏸")
        screen.click("返回地区列表")
        screen.until("the tick to end") { !vm.tickLock.isLocked }
        screen.click("知道了")
    }

    /** The screen comes to show [text]. */
    private fun shows(text: String) {
        if (!screen.waitFor(text)) throw AssertionError("not shown: $text; screen: ${screen.texts()}")
    }

    /** Clicks the order [label], checks its preview names [previewed], and confirms it. */
    private fun order(label: String, previewed: String) {
        screen.click(label)
        shows("拟旨预览")
        assertTrue(screen.texts().toString(), screen.texts().any { previewed in it })
        val revision = world.revision
        screen.click("确认执行")
        screen.until("the order $previewed") { world.revision > revision && !vm.uiState.value.busy }
    }

    /** 推进 1 月 in the header. */
    private fun advance() {
        val revision = world.revision
        screen.click("推进")
        screen.until("a month") { world.revision > revision && !vm.uiState.value.busy }
    }

    @Test
    fun anArmyIsTrainedAWarDeclaredAndFoughtALevyRaisedAndAGeneralWithoutArmsIsRefused() {
        newWorld()
        val start = world
        screen.click("朝政")
        screen.click("军政")
        screen.click("展开")
        order("训练", "训练")

        // 宣战 with the guard, which has no general: the rule's reason, no preview.
        screen.click("赤岭汗国")
        screen.click("宣战与动员")
        shows("须有在岗主将、至少千人及30补给。")
        assertFalse("拟旨预览" in screen.texts())
        screen.click("北境军")
        order("宣战与动员", "北境军 → 赤岭汗国")
        advance()
        val guard = CourtRules.listArmies(world).first { it.id == "guard" }
        assertEquals(CourtRules.listArmies(start).first { it.id == "guard" }.training + 6, guard.training)
        shows(ActionLabels.format(guard))
        shows("对赤岭汗国用兵第")
        order("会战", "会战")
        advance()
        shows("交战1次")

        // A town's levy (世界 → 府县详情 → 兵籍): 500 men raised.
        screen.click("世界")
        screen.click("府县详情")
        screen.click("兵籍")
        screen.click("展开")
        order("地方募兵", "地方募兵")
        screen.click("关闭")
        advance()
        screen.click("府县详情")
        screen.click("兵籍")
        shows("澄江城卫营（卫营）· 2500人")
    }

    @Test
    fun anOrganisationIsFoundedInATownOfAnotherRegionAndTakesAMember() {
        newWorld()
        screen.click("朝政")
        screen.click("谍报")
        screen.click("筹建")
        screen.type("组织名称", "听风")
        screen.click("其他城邑")
        screen.click("砺山")
        screen.click("选定此地")
        val home = world.towns.first { it.region == 1 }
        shows("驻地：${home.name}")
        order("筹建组织", "筹建组织（听风）")
        advance()
        advance()
        screen.click("总览")
        shows("听风（谍报）· 暴露0 · 成员：无")
        assertEquals(home.id, world.intelligence.organizations.single().home)

        screen.click("行动")
        screen.click("展开")
        screen.click("贺逢春·9")
        order("任用组织成员", "任用组织成员")
        advance()
        screen.click("总览")
        shows("听风（谍报）· 暴露0 · 成员：贺逢春")
    }

    @Test
    fun aTownBuildingIsStartedAndFinishedAfterTimePassesAndTheTownIsRenamed() {
        newWorld()
        screen.click("世界")
        shows("澄江城（大区治所）")
        screen.click("更名")
        screen.type("新名", "江宁城")
        order("申请更名", "申请更名（江宁城）")
        screen.click("府县详情")
        screen.click("建筑")
        shows("常平仓 · 1级")
        order("升级常平仓至2级", "城邑营建（常平仓2级）")
        shows("在建：常平仓2级")
        screen.click("关闭")
        repeat(3) { advance() }
        screen.click("府县详情")
        screen.click("建筑")
        shows("常平仓 · 2级")
        assertEquals(2, world.towns.first { it.id == "city-r0" }.buildings["GRANARY"])
        screen.click("关闭")
        shows("江宁城（大区治所）")
    }
}
