package cn.bratedex.game

import app.chronicle.model.CityRules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On MainActivity, on a world made with the new-game form's defaults (seed 1847, time stopped): the people, their
 * appointment (人物档案 → 安排官位) and the academy (剧情 → 人物), the family's naming and the succession (家族), the
 * inspection tour and the people met on the road (出巡), the case book (案卷); each order previewed, confirmed and seen to
 * take effect as time passes, and a refused order showing the rule's reason. Width 320dp: wider windows make a text field in a dialog loop under
 * Robolectric (robolectric#8460).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class CourtPanelsTest : ScreenTest() {
    /** [label] pressed, its preview confirmed (确认执行) and the committed order's message read. */
    private fun order(label: String) {
        screen.click(label)
        assertTrue(screen.waitFor("拟旨预览"))
        screen.click("确认执行")
        screen.until("the order") { !vm.uiState.value.busy && vm.uiState.value.message.startsWith("已执行") }
        screen.click("知道了")
    }

    /** 推进 1 月: thirty days pass, the queued orders run. */
    private fun month() {
        advance()
        screen.click("知道了")
    }

    /** [label] pressed and refused: the rule's [reason] shows, no preview opens, the world stays as it was. */
    private fun refused(label: String, reason: String) {
        val before = world
        screen.click(label)
        assertTrue(screen.waitFor(reason))
        assertFalse(screen.texts().contains("拟旨预览"))
        assertEquals(before, world)
        screen.click("知道了")
    }

    /** Out on a disguised tour of 澄江 and through the first month: the road, the arrival and three people met. */
    private fun tourAMonth() {
        screen.click("出巡")
        order("出巡#2")
        assertTrue(screen.waitFor("途中尚余3日"))
        month()
    }

    @Test
    fun aTalentIsRecruitedAndFoundAmongTheCandidates() {
        newWorld()
        screen.click("人物")
        assertTrue(screen.waitFor("待选人才0人"))
        screen.click("沈知衡")
        assertTrue(screen.waitFor("沈知衡 · 首辅"))
        order("公开招贤")
        month()
        val talent = world.people.single { it.role == "待选人才" }
        screen.click("待选")
        assertTrue(screen.waitFor("待选人才1人"))
        screen.click(talent.name)
        assertTrue(screen.waitFor("${talent.name} · 待选人才"))
    }

    @Test
    fun aGraduateIsAppointedPrefectOfAHeldTownAndTheHolderReturnsToThePool() {
        newWorld()
        screen.click("人物")
        order("筹办科举")
        repeat(3) { month() }
        val talent = world.people.first { it.role == "待选人才" }
        val town = world.towns.single { it.name == "洛阳" }
        val holder = CityRules.localOfficial(world, town)!!
        screen.click("待选")
        screen.click(talent.name)
        screen.click("安排官位")
        screen.click("点选任职州府县")
        screen.type("搜索任职府县", "洛阳")
        screen.click("洛阳")
        assertTrue(screen.waitFor("洛阳知府 · 现任${holder.name}"))
        order("预览任命")
        month()
        assertEquals(talent.id, CityRules.localOfficial(world, world.towns.single { it.id == town.id })?.id)
        assertEquals("待选人才", world.people.single { it.id == holder.id }.role)
        assertTrue(screen.waitFor("${talent.name} · 洛阳知府"))
        assertTrue(screen.texts().contains(holder.name))
    }

    @Test
    fun aStudentIsSentToTheAcademyAndStudiesAsTimePasses() {
        newWorld()
        screen.click("人物")
        // The academy's people chips read "name·id"; the first is the ablest person free to study.
        val chip = screen.clickables().first { Regex(".+·\\d+").matches(it) }
        val name = chip.substringBefore("·")
        screen.click(chip)
        order("国内派学")
        assertTrue(screen.waitFor("$name · 国内 · 赴学 · 剩余90日"))
        month()
        assertTrue(screen.waitFor("$name · 国内 · 研习"))
        assertEquals(chip.substringAfter("·").toInt(), world.studies.single { it.phase == "研习" }.person)
    }

    @Test
    fun theFirstMinisterIsOfferedByTheAcademyAndNamedTutor() {
        newWorld()
        screen.click("人物")
        screen.click("沈知衡·0")
        order("聘任讲席")
        assertEquals(0, world.academy.tutor)
        assertTrue(screen.waitFor("讲席沈知衡"))
    }

    @Test
    fun theNextChildIsNamedFromTheNamingForm() {
        newWorld()
        screen.click("家族")
        screen.click("命名")
        screen.click("子女")
        screen.type("子女名", "安和")
        order("确定")
        assertEquals("安和", world.household.nextChildName)
        screen.click("家族#2")
        assertTrue(screen.waitFor("下一子女预备名：安和"))
    }

    @Test
    fun aTourDepartsTimePassesOnTheRoadAndPeopleAreMet() {
        newWorld()
        tourAMonth()
        assertTrue(screen.waitFor("已在外30日，限33日"))
        assertTrue(screen.waitFor("行旅相遇 · 3人"))
        screen.click("闻云舒 · 初识")
        assertTrue(screen.waitFor("澄江乡间长者"))
        refused("出巡#2", "已在行程中。")
    }

    @Test
    fun anAdoptedKinMetOnTheRoadIsDesignatedHeir() {
        newWorld()
        screen.click("家族")
        refused("安排传位", "尚未议定在世储君。")
        tourAMonth()
        screen.click("闻云舒 · 初识")
        order("义亲")
        month()
        screen.click("家族")
        order("闻云舒 · 义亲 · 83岁 · 关系54")
        assertTrue(screen.waitFor("议定储位 · 7日"))
        month()
        assertTrue(screen.waitFor("储君：闻云舒"))
        assertEquals(world.household.members.single { it.name == "闻云舒" }.id, world.sovereign.heir)
    }

    @Test
    fun aCaseIsRequestedHeardInvestigatedAndDecided() {
        newWorld()
        screen.click("案卷")
        order("征询地方陈情")
        month()
        val case = world.caseBook.cases.single()
        screen.click("第${case.id}卷")
        order("御前受理")
        month()
        order("调取账册")
        month()
        assertTrue(screen.waitFor("常平仓出入簿 · 账册"))
        refused("依法追究", "证据链与拟追究对象尚未闭合。")
        order("保留待查")
        month()
        assertTrue(screen.waitFor("已结案，不能重复取证或刷取关系。"))
        screen.click("返回案簿")
        screen.click("已结")
        assertTrue(screen.waitFor("裁断：保留待查"))
        assertEquals("保留待查", world.caseBook.cases.single { it.id == case.id }.verdict)
    }
}
