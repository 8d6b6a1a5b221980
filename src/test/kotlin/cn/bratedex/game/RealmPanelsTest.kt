package cn.bratedex.game

import app.chronicle.model.ActionLabels
import app.chronicle.model.CourtRules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The armies, the war and the levies (朝政→军政, a town's 兵籍), the organisations (朝政→谍报) and the
 * regions' towns (世界 → 府县详情) on a world made with the new-game form, each order previewed and confirmed as a
 * player does it. Width 320dp: wider windows make a text field in a dialog loop under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class RealmPanelsTest : ScreenTest() {
    /** The screen comes to show [text]. */
    private fun shows(text: String) {
        if (!screen.waitFor(text)) throw AssertionError("not shown: $text; screen: ${screen.texts()}")
    }

    @Test
    fun anArmyIsTrainedAWarDeclaredAndFoughtALevyRaisedAndAGeneralWithoutArmsIsRefused() {
        newWorld(guided = false)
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

    /** An unguided new world, 朝政 → 谍报 → 筹建 with the organisation named 听风. */
    private fun newOrganisationForm() {
        newWorld(guided = false)
        screen.click("朝政")
        screen.click("谍报")
        screen.click("筹建")
        screen.type("组织名称", "听风")
    }

    @Test
    fun theGeneralChosenLastIsTheOneOrdered() {
        newWorld(guided = false)
        screen.click("朝政")
        screen.click("军政")
        screen.click("展开")
        val chips = screen.clickables().filter { Regex(".+·\\d+").matches(it) }
        screen.click(chips[0])
        screen.click(chips[1])
        order("任命主将", "${chips[1].substringBefore("·")} → ")
    }

    @Test
    fun anOrganisationIsFoundedInATownOfAnotherRegionAndTakesAMember() {
        newOrganisationForm()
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

    /** A new world's neighbours have rulers, and an organisation's secret contract on one comes due. */
    @Test
    fun aSecretContractOnANeighboursRulerIsIssuedAndComesDue() {
        newOrganisationForm()
        order("筹建组织", "筹建组织（听风）")
        advance()
        advance()
        screen.click("行动")
        screen.click("展开")
        screen.click("赤承昭")
        order("预览拘押委托", "赤承昭 · 拘押 · 赏格100万两")
        advance()
        assertEquals("失败，返40%赏格并增加暴露", world.sovereign.missions.single().result)
        screen.click("剧情")
        shows("mission-1针对赤承昭的拘押：失败")
    }

    @Test
    fun aTownBuildingIsStartedAndFinishedAfterTimePassesAndTheTownIsRenamed() {
        newWorld(guided = false)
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
