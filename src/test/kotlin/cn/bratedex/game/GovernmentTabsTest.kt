package cn.bratedex.game

import app.canal.util.AppHelpers
import app.chronicle.model.ActionLabels
import app.chronicle.model.CourtRules
import app.ui.ChatEngine
import game.describeChapterAdvice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The story tab (剧情) and the government tab (朝政) on a world made with the new-game form, their figures
 * and their orders, each previewed and confirmed as a player does it. Width 320dp: wider windows make a text field
 * in a dialog loop under Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class GovernmentTabsTest : ScreenTest() {
    /** The first quarter's income in 财政 → 常设与预测. */
    private fun forecastIncome(): Long {
        screen.click("常设与预测")
        val line = screen.texts().first { it.startsWith("第") && "季：收入" in it }
        return line.substringAfter("收入").substringBefore(" ").toLong()
    }

    @Test
    fun theStoryTabShowsTheChapterItsRouteAndGuideReachTheRulesAndACompleteChapterIsClosed() {
        newWorld(guided = true)
        assertTrue(world.factions.all { it.name in screen.texts() && "${it.support} " in screen.texts() })

        // Guided, the 朝政 page waits on the chapter and says how to open it.
        screen.click("朝政")
        assertTrue(screen.waitFor("查访阶段先核清澄江税册。随章节推进开放财政、任官和建设；可在剧情→目标与奏报关闭引导进入自由执政。"))
        assertFalse("财政" in screen.clickables())

        screen.click("剧情")
        screen.click("目标与奏报")
        assertTrue(screen.waitFor(describeChapterAdvice(world)))
        screen.click("富民治国")
        order("选定路线", "选定路线（富民治国）")
        assertEquals("富民治国", world.chronicle.route)
        assertTrue(screen.waitFor("第1章路线：富民治国"))

        order("开启扩充内容", "开启扩充内容（自由）")
        advance()
        assertFalse(world.chronicle.guided)
        screen.click("朝政")
        assertTrue(screen.waitFor("${world.nation.treasury} 万两"))
        assertTrue(screen.clickables().containsAll(listOf("财政", "军政", "建设", "谍报")))

        // A chapter whose three milestones are reached (as saved) is closed by the route picked: 收章.
        val complete = world.copy(chronicle = world.chronicle.copy(stage = 3))
        vm.database.runInTransaction { ChatEngine.insertSave(this, vm.uiState.value.slot, complete) }
        screen.click("档案")
        screen.click("存档")
        screen.click("读取")
        screen.click("确认读取")
        assertTrue(screen.waitFor("存档已读取。"))
        screen.click("剧情")
        screen.click("目标与奏报")
        assertTrue(screen.waitFor("本章目标已经达成：以所选路线开启下一章，史官将本章收录成章。"))
        screen.click("综合发展")
        order("选定路线", "选定路线（综合发展）")
        val record = world.chronicle.records.single()
        assertEquals(2, world.chronicle.chapter)
        assertTrue(screen.waitFor("第${record.number}章 · ${record.day}日"))
        assertTrue(screen.waitFor("第2章路线：综合发展"))
    }

    @Test
    fun eachGovernmentSectionShowsTheRealmAndItsOrderTakesEffectAndARefusalGivesTheRulesReason() {
        newWorld(guided = false)
        val start = world
        screen.click("朝政")
        assertTrue(screen.texts().containsAll(listOf("${start.nation.treasury} 万两", "债务 ${start.nation.debt} · 税率 ${start.nation.tax}%")))
        val income = forecastIncome()
        screen.click("收支")
        order("增税", "增税")
        screen.click("产业")
        order("作坊", "作坊")
        assertTrue(screen.waitFor("作坊 · 剩余"))
        screen.click("民生")
        assertTrue(screen.texts().contains("全国人口 ${start.nation.population} 人"))
        order("练兵", "练兵")
        screen.click("军政")
        screen.click("展开")
        order("训练", "训练")
        screen.click("项目")
        order("富民治国", "发展方向（富民治国）")
        assertTrue(screen.waitFor("当前方向：富民治国"))
        advance()

        screen.click("财政")
        screen.click("收支")
        assertTrue(screen.waitFor("税率 ${start.nation.tax + 3}%"))
        assertTrue(forecastIncome() > income)
        screen.click("军政")
        if (screen.texts().none { it.startsWith("禁卫军训练") }) screen.click("展开")
        val guard = CourtRules.listArmies(world).first { it.id == "guard" }
        assertEquals(CourtRules.listArmies(start).first { it.id == "guard" }.training + 6, guard.training)
        assertTrue(screen.waitFor(ActionLabels.format(guard)))
        screen.click("趋势")
        screen.click("展开")
        assertTrue(screen.waitFor("全军操练：军力+3，民心-1。"))

        // 建设 → 运河: a span the survey refuses gives its reason and no preview; a near pair is dug.
        screen.click("建设")
        screen.click("运河")
        screen.click("澄江城")
        screen.click("洛阳#2")
        screen.click("预览运河立项")
        assertTrue(screen.waitFor("本期支持投影经纬跨度合计8度以内的示意水运工程，请分段修筑。"))
        assertFalse(screen.texts().contains("拟旨预览"))
        screen.click("洛阳")
        screen.click("偃师县#2")
        val canal = AppHelpers.buildCanalRoute(world, world.towns.first { it.name == "洛阳" }.id, world.towns.first { it.name == "偃师县" }.id)
        order("预览运河立项", ActionLabels.labelFor(canal))
        assertTrue(screen.waitFor("在建：洛阳 — 偃师县"))

        screen.click("谍报")
        screen.click("筹建")
        screen.type("组织名称", "青衣司")
        screen.click("长安")
        order("筹建组织", "筹建组织（青衣司）")
        screen.click("产业")
        screen.click("资源")
        screen.click("贸易")
        // Coal: no opening mine yields it and no order here uses it (the quarter's output comes in between).
        screen.click("煤炭")
        order("预览采购物资", "商队贸易（采购煤炭1批）")
        advance()
        advance()
        screen.click("谍报")
        screen.click("总览")
        assertTrue(screen.waitFor("青衣司（"))
        screen.click("产业")
        screen.click("资源")
        screen.click("库存")
        assertTrue(screen.waitFor("煤炭 ${start.resources.stocks.getValue("COAL") + 150}吨"))
    }
}
